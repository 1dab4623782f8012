/*
 * Marks the extended user operations as an EJB remote interface, adding nothing.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcUserOperationsIntfRemote extends tcUserOperationsIntfExtended
{
}
