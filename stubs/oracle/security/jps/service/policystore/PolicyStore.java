// Stand-in for the security services' policy store: application policies (resource types, attributes, policy domains and their policies), kept in memory and saved to (loaded from) a file under the home folder.
package oracle.security.jps.service.policystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.security.jps.service.policystore.entitymanager.ExtensionManager;
import oracle.security.jps.service.policystore.entitymanager.PolicyManager;
import oracle.security.jps.service.policystore.entitymanager.ResourceManager;
import oracle.security.jps.service.policystore.entitymanager.ResourceTypeManager;
import oracle.security.jps.service.policystore.info.AttributeEntry;
import oracle.security.jps.service.policystore.info.PolicyEntry;
import oracle.security.jps.service.policystore.info.resource.ResourceTypeEntry;

public class PolicyStore {

    private final File file;
    private HashMap<String, ApplicationPolicy> applications = new HashMap<String, ApplicationPolicy>();

    @SuppressWarnings("unchecked")
    public PolicyStore(File file) throws PolicyStoreException {
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                applications = (HashMap<String, ApplicationPolicy>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new PolicyStoreException("Cannot read the policy store " + file + ": " + e);
            }
        }
    }

    public synchronized ApplicationPolicy getApplicationPolicy(String name) throws PolicyStoreException {
        ApplicationPolicy application = applications.get(name);
        if (application == null) {
            throw new PolicyStoreException("No application policy named " + name);
        }
        return application.in(this);
    }

    public synchronized ApplicationPolicy createApplicationPolicy(String name) throws PolicyStoreException {
        ApplicationPolicy application = applications.computeIfAbsent(name, ApplicationPolicy::new);
        save();
        return application.in(this);
    }

    /**
     * Saves a Java-serialized map, not the XML file that the OPSS file-based policy store uses.
     */
    public synchronized void save() throws PolicyStoreException {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(applications);
        } catch (IOException e) {
            throw new PolicyStoreException("Cannot save the policy store " + file + ": " + e);
        }
    }

    // The policies of one application.
    public static class ApplicationPolicy implements Serializable {

        private static final long serialVersionUID = 1L;

        private transient PolicyStore store;
        private final String name;
        private final Map<String, ResourceTypeEntry> resourceTypes = new HashMap<String, ResourceTypeEntry>();
        private final Map<String, AttributeEntry> attributes = new HashMap<String, AttributeEntry>();
        private final Map<String, Map<String, PolicyEntry>> domains = new HashMap<String, Map<String, PolicyEntry>>();

        ApplicationPolicy(String name) {
            this.name = name;
        }

        ApplicationPolicy in(PolicyStore store) {
            this.store = store;
            return this;
        }

        public PolicyDomainManager getPolicyDomainManager() {
            return new PolicyDomainManager(this);
        }

        public ResourceTypeManager getResourceTypeManager() {
            return new ResourceTypeManager(store, resourceTypes);
        }

        public ExtensionManager getExtensionManager() {
            return new ExtensionManager(attributes);
        }
    }

    // The policy domains of one application.
    public static class PolicyDomainManager {

        private final ApplicationPolicy application;

        PolicyDomainManager(ApplicationPolicy application) {
            this.application = application;
        }

        public PolicyDomain getPolicyDomain(String name) throws PolicyStoreException {
            Map<String, PolicyEntry> policies = application.domains.get(name);
            if (policies == null) {
                throw new PolicyStoreException("No policy domain " + name + " in application " + application.name);
            }
            return new PolicyDomain(application.store, policies);
        }

        public PolicyDomain createPolicyDomain(String name, String displayName, String description)
            throws PolicyStoreException {
            synchronized (application.store) {
                if (application.domains.containsKey(name)) {
                    throw new PolicyStoreException("Policy domain " + name + " exists in application " + application.name);
                }
                Map<String, PolicyEntry> policies = new HashMap<String, PolicyEntry>();
                application.domains.put(name, policies);
                application.store.save();
                return new PolicyDomain(application.store, policies);
            }
        }
    }

    // One policy domain: its policies.
    public static class PolicyDomain {

        private final PolicyStore store;
        private final Map<String, PolicyEntry> policies;

        PolicyDomain(PolicyStore store, Map<String, PolicyEntry> policies) {
            this.store = store;
            this.policies = policies;
        }

        public PolicyManager getPolicyManager() {
            return new PolicyManager(store, policies);
        }

        public ResourceManager getResourceManager() {
            return new ResourceManager();
        }
    }
}
