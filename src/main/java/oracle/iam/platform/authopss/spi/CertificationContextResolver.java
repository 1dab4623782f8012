package oracle.iam.platform.authopss.spi;

import oracle.iam.platform.authopss.api.PolicyConstants;

/**
 * Plug-in point: the application role the user's certification tasks give on a resource.
 */
public interface CertificationContextResolver {

    /**
     * Answers for one resource of the given type and for the tasks of the user with this key.
     */
    public PolicyConstants.OperationContextAppRoles getCertificationContextAppRole(String userKey,
                                                                                  PolicyConstants.Resources resourceType,
                                                                                  String resourceId);
}
