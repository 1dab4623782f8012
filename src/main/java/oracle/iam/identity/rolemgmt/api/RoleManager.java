/*
 * Declares the role service: the lifecycle of roles, grants of roles to users and parent-child
 * relationships between roles. Most operations come in a plain form and an overload that names the
 * role, and where present the user and the parent or child, by a name plus a search key. The
 * search-key overloads also declare SearchKeyNotUniqueException and NoSuchRoleException or
 * NoSuchUserException. Every method except updateEntityDefinition declares AccessDeniedException.
 * Changes return a RoleManagerResult, queries return Role, User or Relationship values, and grant
 * and relationship lookups throw their own exception families.
 */
package oracle.iam.identity.rolemgmt.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchRoleGrantException;
import oracle.iam.identity.exception.NoSuchRoleRelationshipException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.RoleCreateException;
import oracle.iam.identity.exception.RoleDeleteException;
import oracle.iam.identity.exception.RoleGrantException;
import oracle.iam.identity.exception.RoleGrantLookupException;
import oracle.iam.identity.exception.RoleGrantRevokeException;
import oracle.iam.identity.exception.RoleGrantUpdateException;
import oracle.iam.identity.exception.RoleLookupException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleModifyException;
import oracle.iam.identity.exception.RoleRelationshipException;
import oracle.iam.identity.exception.RoleRelationshipLookupException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
import oracle.iam.identity.exception.RoleRelationshipUpdateException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Role management service: roles, their grants to users and the role hierarchy. Roles and users
 * are named by key, or by an attribute name and value where a search key is given.
 */
@Service
public interface RoleManager {

	/**
	 * The search-key form adds SearchKeyNotUniqueException and RoleLookupException to the
	 * exceptions of the plain delete, since the key must first resolve to one role.
	 */
	public RoleManagerResult delete(String roleName, Object searchKey) throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException, RoleLookupException;

	public RoleManagerResult delete(String roleName) throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException;

	/**
	 * Deletes a set of roles in one call that returns a single RoleManagerResult, and declares the
	 * same exceptions as the single-name delete.
	 */
	public RoleManagerResult delete(Set<String> roleNames) throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException;

	/**
	 * The queryHints map and the attribute set are passed as given. The only failure type, besides
	 * access, is RoleSearchException.
	 */
	public List<Role> search(SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints) throws AccessDeniedException, RoleSearchException;

	public RoleManagerResult create(Role role) throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException, RoleCreateException;

	public Role getDetails(String roleName, Set<String> attrsToReturn) throws AccessDeniedException, NoSuchRoleException, RoleLookupException;

	/**
	 * Like delete, the search-key lookup additionally declares SearchKeyNotUniqueException.
	 */
	public Role getDetails(String roleName, Object searchKey, Set<String> attrsToReturn) throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleException, RoleLookupException;

	public RoleManagerResult modify(Role role) throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;

	public RoleManagerResult modify(String roleName, Object searchKey, Role role) throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException, SearchKeyNotUniqueException, RoleLookupException;

	/**
	 * Applies one Role's changes to every named role. Unlike the search-key modify, it declares no
	 * lookup exceptions.
	 */
	public RoleManagerResult modify(Set<String> roleNames, Role role) throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;

	/**
	 * The user-side queries, isRoleGranted and getUserMemberships, fail with
	 * UserMembershipException, while the role hierarchy and member queries fail with
	 * RoleMemberException.
	 */
	public boolean isRoleGranted(String userId, String roleName, boolean transitive) throws AccessDeniedException, UserMembershipException;

	public List<Role> getUserMemberships(String userId, boolean transitive) throws AccessDeniedException, UserMembershipException;

	/**
	 * The filtered membership query adds criteria, returned attributes and hints to the userId and
	 * transitive flag of the shorter form.
	 */
	public List<Role> getUserMemberships(String userId, SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints, boolean transitive) throws AccessDeniedException, UserMembershipException;

	/**
	 * The direct parent and child queries take attributes and hints but no transitive flag.
	 * getRoleParents and getRoleChildren take the flag but no attributes.
	 */
	public List<Role> getDirectRoleParents(String roleName, Set<String> attrsToReturn, Map<String, Object> queryHints) throws AccessDeniedException, RoleMemberException;

	/**
	 * The role comes first and its parent second. The search-key form takes one key for each of
	 * the two roles.
	 */
	public RoleManagerResult removeRoleRelationship(String roleName, String parentRoleName) throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException;

	public RoleManagerResult removeRoleRelationship(String roleName, Object roleSearchKey, String parentRoleName, Object parentRoleSearchKey) throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException, SearchKeyNotUniqueException, NoSuchRoleException;

	public List<Role> getDirectRoleChildren(String roleName, Set<String> attrsToReturn, Map<String, Object> queryHints) throws AccessDeniedException, RoleMemberException;

	/**
	 * There are three revoke forms: a set of roles, the same with an applyImmediate flag, and a
	 * single role named with search keys for both user and role, which declares
	 * NoSuchUserException as well.
	 */
	public RoleManagerResult revokeRoleGrant(String userId, Set<String> roleNames) throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	public RoleManagerResult revokeRoleGrant(String userId, Set<String> roleNames, boolean applyImmediate) throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	public RoleManagerResult revokeRoleGrant(String userId, Object userSearchKey, String roleName, Object roleSearchKey) throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	public List<Role> getRoleParents(String roleName, boolean transitive) throws AccessDeniedException, RoleMemberException;

	/**
	 * The argument order matches removeRoleRelationship, with the child role first and the parent
	 * second.
	 */
	public RoleManagerResult addRoleRelationship(String roleName, String parentRoleName) throws ValidationFailedException, AccessDeniedException, RoleRelationshipException;

	public RoleManagerResult addRoleRelationship(String roleName, Object roleSearchKey, String parentRoleName, Object parentRoleSearchKey) throws ValidationFailedException, AccessDeniedException, RoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException;

	/**
	 * A grant lookup returns the user-role Relationship rather than the Role. A missing grant is
	 * NoSuchRoleGrantException.
	 */
	public Relationship getRoleGrantDetails(String userId, String roleName, Set<String> attrsToReturn) throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException;

	public Relationship getRoleGrantDetails(String userId, Object userSearchKey, String roleName, Object roleSearchKey, Set<String> attrsToReturn) throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	public boolean isRoleParent(String roleName, String checkRoleName, boolean transitive) throws AccessDeniedException, RoleMemberException;

	/**
	 * The grant forms mirror revokeRoleGrant: a set, a set with applyImmediate, and a single role
	 * with search keys for both sides.
	 */
	public RoleManagerResult grantRole(String userId, Set<String> roleNames) throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult grantRole(String userId, Set<String> roleNames, boolean applyImmediate) throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult grantRole(String userId, Object userSearchKey, String roleName, Object roleSearchKey) throws ValidationFailedException, AccessDeniedException, RoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * grantRoles and revokeRoleGrants take a set and declare the same exceptions as the set forms
	 * of grantRole and revokeRoleGrant.
	 */
	public RoleManagerResult grantRoles(String userId, Set<String> roleNames) throws ValidationFailedException, AccessDeniedException, RoleGrantException;

	public RoleManagerResult revokeRoleGrants(String userId, Set<String> roleKeys) throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;

	/**
	 * modAttrs holds the grant attributes to change. A grant that does not exist is
	 * NoSuchRoleGrantException, not a generic update failure.
	 */
	public RoleManagerResult updateRoleGrant(String userId, String roleName, Map<String, Object> modAttrs) throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException, NoSuchRoleGrantException;

	public RoleManagerResult updateRoleGrant(String userId, Object userSearchKey, String roleName, Object roleSearchKey, Map<String, Object> modAttrs) throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException, NoSuchRoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;

	/**
	 * Member queries return User values. The longer form adds criteria, attributes and hints to
	 * the transitive flag.
	 */
	public List<User> getRoleMembers(String roleName, boolean transitive) throws AccessDeniedException, RoleMemberException;

	public List<User> getRoleMembers(String roleName, SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints, boolean transitive) throws AccessDeniedException, RoleMemberException;

	/**
	 * The indirect member query has no transitive flag, and it takes the same criteria, attributes
	 * and hints as the full member query.
	 */
	public List<User> getRoleIndirectMembers(String roleName, SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints) throws AccessDeniedException, RoleMemberException;

	/**
	 * The unassigned member and membership queries come in plain and filtered forms and declare
	 * the same exceptions as the assigned ones.
	 */
	public List<User> getUnassignedRoleMembers(String roleName) throws AccessDeniedException, RoleMemberException;

	public List<User> getUnassignedRoleMembers(String roleName, SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints) throws AccessDeniedException, RoleMemberException;

	public List<Role> getUnassignedUserMemberships(String userId, SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints) throws AccessDeniedException, UserMembershipException;

	/**
	 * Looks up a relationship by child role and parent role. A missing link is
	 * NoSuchRoleRelationshipException.
	 */
	public Relationship getRoleRelationshipDetails(String roleName, String parentRoleName, Set<String> attrsToReturn) throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException;

	public Relationship getRoleRelationshipDetails(String roleName, Object roleSearchKey, String parentRoleName, Object parentRoleSearchKey, Set<String> attrsToReturn) throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException, SearchKeyNotUniqueException, NoSuchRoleException;

	/**
	 * Here the second name is the child role, while in removeRoleRelationship and
	 * getRoleRelationshipDetails the second name is the parent.
	 */
	public RoleManagerResult updateRoleRelationship(String roleName, String childRoleName, Map<String, Object> modAttrs) throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException;

	public RoleManagerResult updateRoleRelationship(String roleName, Object roleSearchKey, String childRoleName, Object childRoleKey, Map<String, Object> modAttrs) throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException;

	public List<Role> getRoleChildren(String roleName, boolean transitive) throws AccessDeniedException, RoleMemberException;

	/**
	 * This method declares no checked exceptions and returns nothing.
	 */
	public void updateEntityDefinition();
}
