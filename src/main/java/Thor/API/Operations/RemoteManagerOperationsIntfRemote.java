/*
 * Remote EJB business interface; the delegate's JNDI lookups name it and treat the result as the
 * extended interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface RemoteManagerOperationsIntfRemote extends RemoteManagerOperationsIntfExtended
{
}
