// Stand-in for the policy store's PolicyEntry: a named policy granting actions on resources to principals, under rules and with obligations.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.security.jps.service.policystore.info.resource.ResourceActionsEntry;

public class PolicyEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final List<ResourceActionsEntry> resourceActions = new ArrayList<ResourceActionsEntry>();
    private final List<PolicyRuleEntry> rules = new ArrayList<PolicyRuleEntry>();
    private String displayName;
    private String description;
    private List<String> principals;
    private List<ObligationEntry> obligations;

    public PolicyEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ResourceActionsEntry> getResourceActions() {
        return resourceActions;
    }

    public List<PolicyRuleEntry> getRules() {
        return rules;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // the names of the principals (roles) the policy grants to
    public List<String> getPrincipals() {
        if (principals == null) {
            principals = new ArrayList<String>();
        }
        return principals;
    }

    // (created on first use, also in entries saved before policies had obligations)
    public List<ObligationEntry> getObligations() {
        if (obligations == null) {
            obligations = new ArrayList<ObligationEntry>();
        }
        return obligations;
    }
}
