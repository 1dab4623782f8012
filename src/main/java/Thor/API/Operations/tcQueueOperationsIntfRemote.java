/*
 * Exposes the context-taking queue operations of tcQueueOperationsIntfExtended as an EJB remote
 * business interface, adding no members.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcQueueOperationsIntfRemote extends tcQueueOperationsIntfExtended
{
}
