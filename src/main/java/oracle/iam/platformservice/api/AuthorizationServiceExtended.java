/*
 * Server-facing form of the authorization check: each hasAccessx overload matches a hasAccess
 * overload and adds a final context string, which the delegate builds with
 * ContextManager.wrapContext.
 */
package oracle.iam.platformservice.api;

import oracle.iam.platform.authz.api.AuthorizationResult;

public abstract interface AuthorizationServiceExtended
{
  public abstract AuthorizationResult hasAccessx(String subject, String resource, String context);
  
  public abstract AuthorizationResult hasAccessx(String subject, String resource, String resourceAction, String context);
  
  public abstract AuthorizationResult hasAccessx(String subject, String resource, String resourceAction, String resourceInstance, String context);
}
