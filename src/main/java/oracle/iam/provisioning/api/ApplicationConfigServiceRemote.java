/*
 * Exposes the getSchemax methods as a remote EJB business interface.
 */
package oracle.iam.provisioning.api;

import javax.ejb.Remote;

@Remote
public abstract interface ApplicationConfigServiceRemote extends ApplicationConfigServiceExtended
{
}
