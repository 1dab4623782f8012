// Stand-in for the policy store's ResourceTypeEntry: a resource type and the actions valid on it.
package oracle.security.jps.service.policystore.info.resource;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class ResourceTypeEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Set<String> validActions = new LinkedHashSet<String>();

    public ResourceTypeEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addValidAction(String action) {
        validActions.add(action);
    }
}
