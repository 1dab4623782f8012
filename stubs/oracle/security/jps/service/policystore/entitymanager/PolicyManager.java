// Stand-in for the policy store's PolicyManager: finds, changes and deletes the policies of a policy domain.
package oracle.security.jps.service.policystore.entitymanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.PolicyStoreException;
import oracle.security.jps.service.policystore.info.PolicyEntry;
import oracle.security.jps.service.policystore.search.PolicySearchQuery;

public class PolicyManager {

    private final PolicyStore store;
    private final Map<String, PolicyEntry> policies;

    public PolicyManager(PolicyStore store, Map<String, PolicyEntry> policies) {
        this.store = store;
        this.policies = policies;
    }

    public List<PolicyEntry> getPolicies(PolicySearchQuery query) throws PolicyStoreException {
        List<PolicyEntry> found = new ArrayList<PolicyEntry>();
        synchronized (store) {
            for (PolicyEntry policy : policies.values()) {
                if (query.matches(policy)) {
                    found.add(policy);
                }
            }
        }
        return found;
    }

    public void modifyPolicy(PolicyEntry policy) throws PolicyStoreException {
        synchronized (store) {
            policies.put(policy.getName(), policy);
            store.save();
        }
    }

    public void deletePolicy(String name) throws PolicyStoreException {
        synchronized (store) {
            if (policies.remove(name) == null) {
                throw new PolicyStoreException("No policy named " + name);
            }
            store.save();
        }
    }
}
