/*
 * Exposes every tcPropertyOperationsIntfExtended method as an EJB remote business interface and
 * adds no members of its own.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcPropertyOperationsIntfRemote extends tcPropertyOperationsIntfExtended
{
}
