/*
 * Exposes every tcFormInstanceOperationsIntfExtended method as an EJB remote interface, adding
 * none.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcFormInstanceOperationsIntfRemote extends tcFormInstanceOperationsIntfExtended {

}
