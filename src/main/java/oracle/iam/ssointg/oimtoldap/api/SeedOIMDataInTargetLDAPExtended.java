/*
 * Remote-facing form of the seeding operations, in which each method mirrors one in
 * SeedOIMDataInTargetLDAP with an x suffix and a trailing context string that the delegate fills
 * with the wrapped platform context.
 */
package oracle.iam.ssointg.oimtoldap.api;

import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPUserCreationException;

public interface SeedOIMDataInTargetLDAPExtended {
	/**
	 * The context argument is null whenever the delegate failed to wrap the caller's context, so
	 * implementations receive it as given.
	 */
	public void addRoleHierarchyInLDAPx(String parentRoleKey, String childRoleKey, boolean fromThinClient, String context ) throws LDAPRoleHierarchyCreationException;
	public void addRoleMembershipInLDAPx(String roleKey, String userKey, boolean fromThinClient, String context ) throws LDAPRoleMembershipCreationException;
	public void createRoleInLDAPx(String roleKey, boolean fromThinClient, String context) throws LDAPRoleCreationException;
	public void createUserInLDAPx(String userKey, boolean fromThinClient, String context) throws LDAPUserCreationException;
}
