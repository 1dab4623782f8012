/*
 * Exposes every method of tcImportOperationsIntfExtended, unchanged, as an EJB remote interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcImportOperationsIntfRemote extends
        tcImportOperationsIntfExtended
{
}
