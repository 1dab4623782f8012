/*
 * Exposes the extended scheduler operations as an EJB remote interface with no added methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcSchedulerOperationsIntfRemote extends tcSchedulerOperationsIntfExtended
{
}
