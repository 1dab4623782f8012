// Stand-in for the policy store's ResourceActionsEntry: the actions a policy grants on resources of a type.
package oracle.security.jps.service.policystore.info.resource;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ResourceActionsEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String resourceType;
    private final Set<String> actions = new LinkedHashSet<String>();

    public ResourceActionsEntry(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public Set<String> getActions() {
        return actions;
    }

    public void setActions(Collection<String> actions) {
        this.actions.clear();
        this.actions.addAll(actions);
    }
}
