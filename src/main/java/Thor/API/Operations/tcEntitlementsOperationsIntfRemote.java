/*
 * Marks the extended contract as the EJB remote business interface that the delegate looks up.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public interface tcEntitlementsOperationsIntfRemote extends
		tcEntitlementsOperationsIntfExtended {

}
