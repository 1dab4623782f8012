/*
 * Remote EJB view of ErrorOperationsIntfExtended, the interface named in the delegate's JNDI
 * lookups.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface ErrorOperationsIntfRemote extends ErrorOperationsIntfExtended
{
}
