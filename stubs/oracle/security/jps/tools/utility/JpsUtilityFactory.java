// Stand-in for the security services' tool factory; its deployment support adds an application's policies to the policy store.
package oracle.security.jps.tools.utility;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.policystore.PolicyStore;

public final class JpsUtilityFactory {

    private JpsUtilityFactory() {
    }

    public static DeploymentSupportUtil getDeploymentSupportUtil() {
        return new DeploymentSupportUtil();
    }

    public static class DeploymentSupportUtil {

        // Reads the application's policy document and makes sure the application policy exists in
        // the policy store; the grants of the document are not interpreted by this stand-in.
        public void migrateAppPolicyToFarmLevelPolicyStore(InputStream policies, boolean overwrite, String sourceApplication,
            String targetApplication) throws JpsException, IOException {
            policies.readAllBytes();
            JpsServiceLocator.getServiceLocator().lookup(PolicyStore.class).createApplicationPolicy(targetApplication);
        }
    }
}
