package oracle.iam.platform.authz.api;

import oracle.iam.platform.annotations.Service;

/**
 * Provides a means to invoke authorization call and returns the decision.
 * 
 * <br>
 * It has utility methods to determine if a principal has access to the resource
 * represented by applicationId and resourceId along with optional capability and
 * context parameters.
 * 
 *
 */
@Service
public interface AuthorizationService {
    /**
     * Checks if the OES principal has access to the given resource
     * <br>
     * If there is an exception in evaluation of the enforcer, in that case
     * access is denied with valid message for the same
     * 
     * @param applicationId a valid  application name
     * @param resourceId a valid resource name
     * @return AuthorizationResult indicating if access allowed or not
     */
    public AuthorizationResult hasAccess(String applicationId, String resourceId);
    
    /**
     * Checks if the current ESA Subject has access to the given resource by
     * passing optional capability. Refer AuthorizationResult api for the result
     * details.
     * @param applicationId a valid  application name
     * @param resourceId a valid resource name
     * @param capability a valid capability            
     * @return AuthorizationResult indicating if access allowed or not
     */
    public AuthorizationResult hasAccess(String applicationId, String resourceId, String capability);

    /**
     * Checks if the current ESA Subject has access to the given resource by
     * passing optional capability. Refer AuthorizationResult api for the result
     * details.
     * @param applicationId a valid  application name
     * @param resourceId a valid resource name
     * @param capablility a valid capability
     * @param context the environment condition under which access is requested. For 
     * example, the IP address and WLS node IP address in case of web container 
     * enforcer. Pass null, if no context to be passed
     * @return AuthorizationResult indicating if access allowed or not
     */
    public AuthorizationResult hasAccess(String applicationId, 
                                         String resourceId, 
                                         String capablility, 
                                         String context);

    
}
