/*
 * Marks the extended seeding interface as an EJB remote business interface without adding methods.
 */
package oracle.iam.ssointg.oimtoldap.api;

import javax.ejb.Remote;

@Remote 
public interface SeedOIMDataInTargetLDAPRemote extends SeedOIMDataInTargetLDAPExtended{
}
