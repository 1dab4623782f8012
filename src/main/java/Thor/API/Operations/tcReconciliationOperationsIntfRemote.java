/*
 * Exposes the context-taking reconciliation methods as an EJB remote business interface, adding no
 * members.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcReconciliationOperationsIntfRemote extends tcReconciliationOperationsIntfExtended
{
}
