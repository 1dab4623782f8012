// Stand-in for the policy store's ResourceTypeManager: reads and changes the resource types of an application.
package oracle.security.jps.service.policystore.entitymanager;

import java.util.Map;

import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.PolicyStoreException;
import oracle.security.jps.service.policystore.info.resource.ResourceTypeEntry;

public class ResourceTypeManager {

    private final PolicyStore store;
    private final Map<String, ResourceTypeEntry> resourceTypes;

    public ResourceTypeManager(PolicyStore store, Map<String, ResourceTypeEntry> resourceTypes) {
        this.store = store;
        this.resourceTypes = resourceTypes;
    }

    public ResourceTypeEntry getResourceType(String name) throws PolicyStoreException {
        synchronized (store) {
            ResourceTypeEntry type = resourceTypes.get(name);
            if (type == null) {
                throw new PolicyStoreException("No resource type named " + name);
            }
            return type;
        }
    }

    public void modifyResourceType(ResourceTypeEntry type) throws PolicyStoreException {
        synchronized (store) {
            resourceTypes.put(type.getName(), type);
            store.save();
        }
    }
}
