/*
 * Declares the authorization check as three hasAccess overloads that narrow the question step by
 * step: subject and resource, then an action on that resource, then an action on one resource
 * instance.
 */
package oracle.iam.platformservice.api;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authz.api.AuthorizationResult;

@Service(unauthenticated=true, implementation=oracle.iam.platform.authz.impl.AuthorizationServiceImpl.class)
public abstract interface AuthorizationService
{
  public abstract AuthorizationResult hasAccess(String subject, String resource);
  
  public abstract AuthorizationResult hasAccess(String subject, String resource, String resourceAction);
  
  public abstract AuthorizationResult hasAccess(String subject, String resource, String resourceAction, String resourceInstance);
}
