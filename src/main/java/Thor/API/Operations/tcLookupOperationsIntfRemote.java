/*
 * Exposes every method of tcLookupOperationsIntfExtended, unchanged, as an EJB remote interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcLookupOperationsIntfRemote extends
        tcLookupOperationsIntfExtended
{
}
