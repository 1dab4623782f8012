/*
 * Remote contract behind the delegate. Each of the four LDAP seeding operations takes the caller's
 * arguments plus a final string holding the context the delegate produced with
 * ContextManager.wrapContext, which is null if wrapping failed. Each method declares its own LDAP
 * creation exception.
 */
package oracle.iam.oimtoldap.api;

import oracle.iam.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.oimtoldap.exception.LDAPUserCreationException;

public interface SeedOIMDataInLDAPExtended
{
    public abstract void createUserInLDAPx(String userKey, boolean flag, String serializedContext)
        throws LDAPUserCreationException;

    public abstract void createRoleInLDAPx(String roleKey, boolean flag, String serializedContext)
        throws LDAPRoleCreationException;

    public abstract void addRoleMembershipInLDAPx(String s, String s1, boolean flag, String serializedContext)
        throws LDAPRoleMembershipCreationException;

    public abstract void addRoleHierarchyInLDAPx(String s, String s1, boolean flag, String serializedContext)
        throws LDAPRoleHierarchyCreationException;
}
