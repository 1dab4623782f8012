/*
 * Service contract for creating users and roles in a target LDAP directory and for adding role
 * memberships and parent-child role links there, each addressed by its OIM key.
 */
package oracle.iam.ssointg.oimtoldap.api;

import oracle.iam.platform.annotations.Service;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPUserCreationException;

/**
 * Interface for initial data loading from OIM to target LDAP.
 */

@Service
public interface SeedOIMDataInTargetLDAP
{
        /**
         * Each operation takes the fromThinClient flag and reports failure through its own checked
         * exception type; the delegate in this document forwards the flag unchanged to the remote
         * call.
         */
        public void createUserInLDAP(String userKey, boolean fromThinClient) throws LDAPUserCreationException;

        public void createRoleInLDAP(String roleKey, boolean fromThinClient) throws LDAPRoleCreationException;

        /**
         * The role key comes before the user key, the same order the extended interface uses.
         */
        public void addRoleMembershipInLDAP(String roleKey, String userKey, boolean fromThinClient) throws LDAPRoleMembershipCreationException;

        /**
         * Takes the keys of the parent and the child role.
         */
        public void addRoleHierarchyInLDAP(String parentRoleKey, String childRoleKey, boolean fromThinClient) throws LDAPRoleHierarchyCreationException;
}
