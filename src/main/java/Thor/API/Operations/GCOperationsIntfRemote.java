/*
 * Remote EJB view of GCOperationsIntfExtended, adding no methods of its own.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface GCOperationsIntfRemote extends GCOperationsIntfExtended
{
}
