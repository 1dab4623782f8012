/*
 * Marks the extended audit interface as an EJB remote business interface without adding methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcAuditOperationsIntfRemote extends tcAuditOperationsIntfExtended
{
}
