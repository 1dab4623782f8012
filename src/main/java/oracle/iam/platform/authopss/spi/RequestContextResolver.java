package oracle.iam.platform.authopss.spi;

import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.OperationContext;

/**
 * Plug-in point: the application role a request context gives on a resource.
 */
public interface RequestContextResolver {

    /**
     * Unlike the certification resolver, this one is given no user key. The role follows from the
     * resource and the operation context alone.
     */
    public PolicyConstants.OperationContextAppRoles getRequestContextAppRole(PolicyConstants.Resources resourceType,
                                                                            String resourceId,
                                                                            OperationContext operationContext);
}
