/*
 * Exposes the whole extended role contract as an EJB remote business interface.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import javax.ejb.Remote;

@Remote
public interface RoleManagerInternalRemote extends RoleManagerInternalExtended
{
}
