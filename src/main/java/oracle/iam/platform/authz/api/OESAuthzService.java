package oracle.iam.platform.authz.api;

import com.bea.security.ParameterException;
import com.bea.security.ServiceNotAvailableException;

/**
 * Mirrors the hasAccess overloads of AuthorizationService, with an explicit init step added for
 * the underlying authorization engine.
 */
public interface OESAuthzService
{
  /**
   * Expected to be called before any hasAccess call, since it is the only method declaring the
   * errors raised when the service cannot start.
   */
  public void init() throws ParameterException, ServiceNotAvailableException;

  /**
     * Checks if the given user info has access to the given resource.
     * <br>
     * If there is an exception in evaluation of the enforcer, in that case
     * access is denied with valid message for the same
     * 
     * @param applicationId  String
     * @param resourceId     String
     * @return AuthorizationResult
     */
  public AuthorizationResult hasAccess(String applicationId, String resourceId);

  /**
     * Checks if the given user info has access to the given resource by
     * passing optional capablity. Refer AuthorizationResult api for the
     * result details.
     * @param applicationId   String
     * @param resourceId      String
     * @param capablility     String
     * @return                AuthorizationResult
     */
  public AuthorizationResult hasAccess(String applicationId, String resourceId,
                                       String capablility);

  /**
     * Checks if the given user info has access to the given resource by
     * passing optional capablity. Refer AuthorizationResult api for the
     * result details.
     * @param applicationId   String
     * @param resourceId      String
     * @param capablility     String
     * @param context         String
     * @return                AuthorizationResult
     */
  public AuthorizationResult hasAccess(String applicationId, String resourceId,
                                       String capablility, String context);
}
