// Stand-in for the policy store's PolicyEntry: a named policy granting actions on resources under rules.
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
}
