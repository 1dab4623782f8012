/*
 * Marks the context-taking unauthenticated operations as the EJB remote interface, adding no
 * methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcUnauthenticatedOperationsIntfRemote extends tcUnauthenticatedOperationsIntfExtended
{
}
