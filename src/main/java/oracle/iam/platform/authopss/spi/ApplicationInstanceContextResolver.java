/*
 * Interface that resolves the operation-context application role for an application instance,
 * resource and application.
 */
package oracle.iam.platform.authopss.spi;

import oracle.iam.platform.authopss.api.PolicyConstants;

public interface ApplicationInstanceContextResolver {
    public PolicyConstants.OperationContextAppRoles getAppInstanceContextAppRole(
        String aApplicationInstanceId, PolicyConstants.Resources res,
        String application);
}
