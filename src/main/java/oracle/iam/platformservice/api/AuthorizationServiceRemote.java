/*
 * Exposes the context-carrying hasAccessx methods as an EJB remote interface.
 */
package oracle.iam.platformservice.api;

import javax.ejb.Remote;

@Remote
public abstract interface AuthorizationServiceRemote
  extends AuthorizationServiceExtended
{}
