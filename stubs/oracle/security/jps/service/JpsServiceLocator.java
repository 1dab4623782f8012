// Stand-in for the security services' service locator: one credential store, policy store and audit service per JVM, kept in the home folder (XL.HomeDir, default the working folder).
package oracle.security.jps.service;

import java.io.File;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.audit.AuditService;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.policystore.PolicyStore;

public class JpsServiceLocator {

    private static final JpsServiceLocator LOCATOR = new JpsServiceLocator();

    private CredentialStore credentialStore;
    private PolicyStore policyStore;
    private AuditService auditService;

    public static JpsServiceLocator getServiceLocator() {
        return LOCATOR;
    }

    public synchronized <T> T lookup(Class<T> type) {
        // Services come from files under config here, not from the jps-config.xml settings that
        // OPSS reads.
        File config = new File(System.getProperty("XL.HomeDir", System.getProperty("user.dir")), "config");
        if (type == CredentialStore.class) {
            if (credentialStore == null) {
                credentialStore = new CredentialStore(new File(config, "credential-store.ser"));
            }
            return type.cast(credentialStore);
        } else if (type == PolicyStore.class) {
            if (policyStore == null) {
                try {
                    policyStore = new PolicyStore(new File(config, "policy-store.ser"));
                } catch (JpsException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
            return type.cast(policyStore);
        } else if (type == AuditService.class) {
            if (auditService == null) {
                auditService = new AuditService();
            }
            return type.cast(auditService);
        }
        throw new IllegalArgumentException("No security service of type " + type.getName());
    }
}
