/*
 * Exposes the extended group operations as an EJB remote interface, adding no methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@SuppressWarnings("all")
@Remote
public interface tcGroupOperationsIntfRemote extends tcGroupOperationsIntfExtended {

}
