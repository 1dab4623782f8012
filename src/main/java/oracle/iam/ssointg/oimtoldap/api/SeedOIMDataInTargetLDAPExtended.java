package oracle.iam.ssointg.oimtoldap.api;

import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPUserCreationException;

/**
 * Wire form of the seeding API: each method takes one more argument, the caller context wrapped as
 * a string, so the server can rebuild it. The public interface leaves this argument out.
 */
public interface SeedOIMDataInTargetLDAPExtended {
	public void addRoleHierarchyInLDAPx(String roleName0, String roleName1, boolean flag, String context ) throws LDAPRoleHierarchyCreationException;
	public void addRoleMembershipInLDAPx(String roleName0, String roleName1, boolean flag, String context ) throws LDAPRoleMembershipCreationException;
	public void createRoleInLDAPx(String roleName, boolean flag, String context) throws LDAPRoleCreationException;
	public void createUserInLDAPx(String userId, boolean flag, String context) throws LDAPUserCreationException;
}
