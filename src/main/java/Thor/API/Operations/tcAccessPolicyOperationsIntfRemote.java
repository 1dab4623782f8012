/*
 * Marks the extended access policy operations as an EJB remote business interface, adding no
 * methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public interface tcAccessPolicyOperationsIntfRemote extends tcAccessPolicyOperationsIntfExtended {
	
}
