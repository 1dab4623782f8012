/*
 * Exposes every method of tcITResourceInstanceOperationsIntfExtended, unchanged, as an EJB remote
 * interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcITResourceInstanceOperationsIntfRemote extends
        tcITResourceInstanceOperationsIntfExtended
{
}
