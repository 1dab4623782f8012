/*
 * Exposes the PolicyDefinitionServiceExtended contract as an EJB remote business interface, the
 * type named in the delegate's lookup.
 */
package oracle.iam.authzpolicydefn.api;

import javax.ejb.Remote;

@Remote
public interface PolicyDefinitionServiceRemote extends PolicyDefinitionServiceExtended {  
}
