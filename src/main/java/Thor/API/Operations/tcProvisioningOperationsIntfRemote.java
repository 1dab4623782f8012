/*
 * Publishes every tcProvisioningOperationsIntfExtended method as an EJB remote business interface
 * and declares nothing further.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcProvisioningOperationsIntfRemote extends tcProvisioningOperationsIntfExtended
{
}
