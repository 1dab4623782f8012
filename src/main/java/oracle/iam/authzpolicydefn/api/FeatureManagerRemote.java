/*
 * Marks the FeatureManagerExtended contract as an EJB remote business interface, the type named in
 * the delegate's JNDI lookup.
 */
package oracle.iam.authzpolicydefn.api;

import javax.ejb.Remote;

@Remote
public interface FeatureManagerRemote extends FeatureManagerExtended
{  
}
