/*
 * Reads and changes roles, their grants to users and their parent and child links through
 * IdentityStore, using entity searches for reads and plain SQL for writes. Each public operation
 * first turns its role or user reference into a numeric key with existingRole, roleOrFail,
 * existingUser or an attribute lookup, then checks its rules, and only then writes. step reads one
 * level of the hierarchy and related repeats it to a full closure, and the membership, grant and
 * hierarchy queries build on these two. The helper query turns SQLException into
 * SuperRuntimeException, which the read operations then catch and rethrow as their own exception
 * type. No instance state is kept; only static constants are shared.
 */
package oracle.iam.identity.rolemgmt.impl;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.selmedor.xl.dataobj.tcUGP;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Mode;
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
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.DynamicEvaluationChangelogHelper;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.vo.OIMType;

/**
 * The role manager: roles are the rows of UGP, a role granted to a user a row of USG (USG_RULE_BASED
 * '1' when the role's user membership rule made it), and the hierarchy the rows of GPG, UGP_KEY the
 * parent and GPG_UGP_KEY the child role. The members of a child role are indirect members of its
 * parents. Roles are named by key, or by an attribute name and value where a search key is given;
 * the operations on a grant take the role first and the user second, those on a relationship the
 * parent first and the child second.
 */
public class RoleManagerImpl implements RoleManagerInternal {

	/**
	 * Status that every RoleManagerResult built in this class carries, including results of calls
	 * that changed nothing.
	 */
	static final String COMPLETED = "COMPLETED";

	private static final String ROLE = IdentityStore.ROLE;
	private static final String USER = IdentityStore.USER;
	private static final String KEY = RoleManagerConstants.ROLE_KEY;
	private static final String NAME = RoleManagerConstants.ROLE_NAME;
	/**
	 * create fills this attribute in from the name when it is absent, and modifyRole checks it for
	 * uniqueness in the same way as NAME.
	 */
	private static final String UNIQUE_NAME = "Role Unique Name";
	private static final String DISPLAY_NAME = RoleManagerConstants.ROLE_DISPLAY_NAME;
	private static final String CATEGORY_KEY = RoleManagerConstants.RoleAttributeName.CATEGORY_KEY.getId();
	/**
	 * validate requires this value to be the key of an existing USR row.
	 */
	private static final String OWNER_KEY = "Role Owner Key";
	private static final String RULE = RoleManagerConstants.ROLE_USER_MEMBERSHIP_RULE;
	private static final String USER_KEY = UserManagerConstants.AttributeName.USER_KEY.getId();
	private static final String USER_STATUS = UserManagerConstants.AttributeName.STATUS.getId();
	/**
	 * Status whose users getUnassignedRoleMembers leaves out of its result.
	 */
	private static final String DELETED = UserManagerConstants.AttributeValues.USER_STATUS_DELETED.getId();
	/** Makes the holders of removed grants scored again by the next risk aggregation. */
	private static final String UNSCORE_HOLDERS = "UPDATE USR SET USR_RISK_UPDATE_DATE = NULL WHERE ";

	// ------------------------------------------------------------------ roles

	public List<Role> search(SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints)
			throws AccessDeniedException, RoleSearchException {
		// Every exception, AccessDeniedException included, comes back as RoleSearchException.
		try {
			// toRoles also adds each role's category name when RoleCategory.NAME is among the
			// attributes asked for.
			return toRoles(IdentityStore.find(ROLE, criteria, attrsToReturn, queryHints), attrsToReturn);
		} catch (Exception e) {
			throw new RoleSearchException("Roles could not be searched: " + e.getMessage(), e);
		}
	}

	public Role getDetails(String roleName, Set<String> attrsToReturn)
			throws AccessDeniedException, NoSuchRoleException, RoleLookupException {
		// This runs outside the try, so a missing or non-numeric key raises NoSuchRoleException
		// and not RoleLookupException. The key it returns is in normal form, so " 007" becomes
		// "7".
		String key = existingRole(roleName);
		try {
			// If the row disappears between the existence check and this search, get(0) throws,
			// and the catch turns that into RoleLookupException.
			return toRoles(IdentityStore.find(ROLE, keyCriteria(KEY, key), attrsToReturn, null), attrsToReturn).get(0);
		} catch (Exception e) {
			throw new RoleLookupException("Role " + roleName + " could not be read", e);
		}
	}

	/**
	 * Here roleName is the name of an attribute and searchKey is the value it must equal.
	 */
	public Role getDetails(String roleName, Object searchKey, Set<String> attrsToReturn)
			throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleException, RoleLookupException {
		List<Role> found;
		try {
			found = toRoles(IdentityStore.find(ROLE, new SearchCriteria(roleName, searchKey, SearchCriteria.Operator.EQUAL),
					attrsToReturn, null), attrsToReturn);
		} catch (Exception e) {
			throw new RoleLookupException("Role with " + roleName + " " + searchKey + " could not be read", e);
		}
		// These two checks sit outside the try, so they reach the caller as they are instead of
		// being wrapped as lookup failures.
		if (found.isEmpty()) {
			throw new NoSuchRoleException("No role with " + roleName + " " + searchKey);
		}
		if (found.size() > 1) {
			throw new SearchKeyNotUniqueException("More than one role with " + roleName + " " + searchKey);
		}
		return found.get(0);
	}

	/**
	 * Creates a role; its name is required and unique. Its unique name and display name default to
	 * the name.
	 */
	public RoleManagerResult create(Role role)
			throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException, RoleCreateException {
		// Works on a copy, so the caller's Role is not changed by the defaults added below. Any
		// key the caller gave is dropped, and the key the store returns on insert is the one used.
		HashMap<String, Object> attributes = new HashMap<String, Object>(role.getAttributes());
		attributes.remove(KEY);
		Object name = attributes.get(NAME);
		// A name that is empty after trimming is rejected, in the same way as a missing one.
		if (name == null || name.toString().trim().length() == 0) {
			throw new ValidationFailedException(NAME + " must be given");
		}
		// The defaults take the name as given, so a role named "Auditors" with neither value set
		// gets "Auditors" for both.
		if (attributes.get(UNIQUE_NAME) == null) {
			attributes.put(UNIQUE_NAME, name.toString());
		}
		if (attributes.get(DISPLAY_NAME) == null) {
			attributes.put(DISPLAY_NAME, name.toString());
		}
		// validate runs before the duplicate check, so an unknown category or owner is reported
		// even when the name is also taken.
		validate(attributes);
		// Blocks creation when the name matches any UGP_ROLENAME or the unique name matches any
		// UGP_NAME.
		if (!query("SELECT UGP_KEY FROM UGP WHERE UGP_ROLENAME = ? OR UGP_NAME = ?", name.toString(),
				attributes.get(UNIQUE_NAME).toString()).isEmpty()) {
			throw new RoleAlreadyExistsException("Role " + name + " already exists");
		}
		try {
			// columns maps attribute names to UGP columns; an unknown attribute or a bad value
			// becomes ValidationFailedException here.
			String key = IdentityStore.insert(ROLE, columns(attributes));
			// the admin groups a group made through the legacy API gets
			new tcUGP(XLDatabase.getInstance(), key, new byte[8]).assignAdminsOfInsertedGroup();
			// A changelog entry is written only when a rule was given, so that the rule is
			// evaluated for the new role.
			if (attributes.get(RULE) != null) {
				DynamicEvaluationChangelogHelper.createChangelogEntry(key, DynamicEvaluationChangelogHelper.RelationType.ROLE_USER);
			}
			// Harvests after the insert so that the catalog picks up the new role.
			harvestRoles();
			return new RoleManagerResult(key, COMPLETED);
		} catch (SQLException e) {
			throw new RoleCreateException("Role " + name + " could not be created: " + e.getMessage(), e);
		}
	}

	public RoleManagerResult modify(Role role)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException {
		// The key comes from the KEY attribute when that is set, and otherwise from the Role's
		// entity id.
		Object key = role.getAttribute(KEY) != null ? role.getAttribute(KEY) : role.getEntityId();
		if (key == null) {
			throw new ValidationFailedException("The role to change is not named");
		}
		return modifyRole(existingRole(key.toString()), role);
	}

	public RoleManagerResult modify(String roleName, Object searchKey, Role role)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException, SearchKeyNotUniqueException,
			RoleLookupException {
		// The role is found by attribute value. A missing role or more than one match stops the
		// call before anything is changed.
		return modifyRole(getDetails(roleName, searchKey, keyOnly()).getEntityId(), role);
	}

	public RoleManagerResult modify(Set<String> roleNames, Role role)
			throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException {
		// The same attribute set is applied to every role in turn, and the first failure stops the
		// loop with the roles before it already changed. A NAME in role can therefore succeed for
		// at most one role, because every later role finds that name already held.
		for (String roleKey : roleNames) {
			modifyRole(existingRole(roleKey), role);
		}
		// Covers several roles, so the result carries no key.
		return new RoleManagerResult(null, COMPLETED);
	}

	/**
	 * Changes the role's attributes; a changed name stays unique, and a changed membership rule is
	 * noted for the next evaluation of the role's members.
	 */
	private RoleManagerResult modifyRole(String key, Role role) throws ValidationFailedException, RoleModifyException {
		// Works on a copy with the key removed, so the key column is never part of the update.
		HashMap<String, Object> attributes = new HashMap<String, Object>(role.getAttributes());
		attributes.remove(KEY);
		// Each of the two names, when given, is compared with both UGP_ROLENAME and UGP_NAME of
		// every role.
		for (String unique : new String[] {NAME, UNIQUE_NAME}) {
			Object value = attributes.get(unique);
			if (value == null) {
				continue;
			}
			if (value.toString().trim().length() == 0) {
				throw new ValidationFailedException(unique + " must not be blank");
			}
			List<String> holders = query("SELECT UGP_KEY FROM UGP WHERE UGP_ROLENAME = ? OR UGP_NAME = ?", value.toString(), value.toString());
			// The role itself is taken out of the list of holders, so keeping a name passes. For
			// example, renaming role 5 to its current name "Ops" finds [5], which leaves an empty
			// list after this line.
			holders.remove(key);
			if (!holders.isEmpty()) {
				throw new ValidationFailedException("Role " + value + " already exists");
			}
		}
		validate(attributes);
		// With nothing left to set, no permission check or update is made, and the call still
		// returns COMPLETED.
		if (attributes.isEmpty()) {
			return new RoleManagerResult(key, COMPLETED);
		}
		try {
			// Asks IdentityStore for permission with the flag false; deleteRole makes the same
			// call with true.
			if (!IdentityStore.allows(ROLE, key, false)) {
				throw new RoleModifyException("Role " + key + " cannot be changed");
			}
			IdentityStore.update(ROLE, key, columns(attributes));
			// containsKey is used and not a null check, so setting the rule to null also writes a
			// changelog entry; create writes one only for a non-null rule.
			if (attributes.containsKey(RULE)) {
				DynamicEvaluationChangelogHelper.createChangelogEntry(key, DynamicEvaluationChangelogHelper.RelationType.ROLE_USER);
			}
		} catch (SQLException e) {
			throw new RoleModifyException("Role " + key + " could not be changed: " + e.getMessage(), e);
		}
		return new RoleManagerResult(key, COMPLETED);
	}

	/**
	 * The category and the owner a role names must exist.
	 */
	private static void validate(Map<String, Object> attributes) throws ValidationFailedException {
		// number makes a non-numeric category key fail as ValidationFailedException before the
		// query runs.
		Object category = attributes.get(CATEGORY_KEY);
		if (category != null && query("SELECT ROLE_CATEGORY_KEY FROM ROLE_CATEGORY WHERE ROLE_CATEGORY_KEY = ?", number(category)).isEmpty()) {
			throw new ValidationFailedException("No role category with key " + category);
		}
		Object owner = attributes.get(OWNER_KEY);
		if (owner != null && query("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", number(owner)).isEmpty()) {
			throw new ValidationFailedException("No user with key " + owner);
		}
		// A null rule passes this check. Any other value has to be a SearchCriteria.
		Object rule = attributes.get(RULE);
		if (rule != null && !(rule instanceof SearchCriteria)) {
			throw new ValidationFailedException(RULE + " must be a search rule");
		}
	}

	/**
	 * Changes the store's errors into ValidationFailedException, so that callers see a bad
	 * attribute as a validation failure.
	 */
	private static Map<String, Object> columns(Map<String, Object> attributes) throws ValidationFailedException {
		try {
			return IdentityStore.toColumns(ROLE, attributes);
		} catch (UnknownAttributeException e) {
			throw new ValidationFailedException("Unknown role attribute " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new ValidationFailedException("Invalid role attribute value: " + e.getMessage(), e);
		}
	}

	public RoleManagerResult delete(String roleName, Object searchKey)
			throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException,
			RoleLookupException {
		// Finds the role by attribute value. A miss or an ambiguous match is raised before
		// anything is deleted.
		return deleteRole(getDetails(roleName, searchKey, keyOnly()).getEntityId());
	}

	public RoleManagerResult delete(String roleName)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException {
		return deleteRole(existingRole(roleName));
	}

	public RoleManagerResult delete(Set<String> roleNames)
			throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException {
		// Roles are deleted one at a time. A missing role or a failure stops the loop, and the
		// roles deleted before it stay deleted.
		for (String roleKey : roleNames) {
			deleteRole(existingRole(roleKey));
		}
		return new RoleManagerResult(null, COMPLETED);
	}

	/**
	 * Removes the role with its grants, its place in the hierarchy and its publications.
	 */
	private RoleManagerResult deleteRole(String key) throws RoleDeleteException {
		try {
			// The permission check runs before any row is touched, so a refused delete changes
			// nothing.
			if (!IdentityStore.allows(ROLE, key, true)) {
				throw new RoleDeleteException("Role " + key + " cannot be deleted");
			}
			Long roleKey = Long.valueOf(key);
			// This must come before the USG delete, because its subquery finds the holders through
			// USG. Run after that delete, it would match no users.
			IdentityStore.execute(UNSCORE_HOLDERS + "USR_KEY IN (SELECT USR_KEY FROM USG WHERE UGP_KEY = ?)", roleKey);
			IdentityStore.execute("DELETE FROM USG WHERE UGP_KEY = ?", roleKey);
			// Removes the role's links both as a parent and as a child, so that no GPG row refers
			// to a missing role.
			IdentityStore.execute("DELETE FROM GPG WHERE UGP_KEY = ? OR GPG_UGP_KEY = ?", roleKey, roleKey);
			IdentityStore.execute("DELETE FROM ENTITY_PUBLICATION WHERE ENTITY_TYPE = ? AND ENTITY_ID = ?", ROLE, roleKey);
			// The UGP row goes last, after every row in the other tables that refers to it.
			IdentityStore.execute("DELETE FROM UGP WHERE UGP_KEY = ?", roleKey);
			// Harvests after the delete so the catalog can mark the role's item deleted.
			harvestRoles();
		} catch (SQLException e) {
			throw new RoleDeleteException("Role " + key + " could not be deleted: " + e.getMessage(), e);
		}
		return new RoleManagerResult(key, COMPLETED);
	}

	/**
	 * Brings the new roles into the catalog and marks the items of deleted roles deleted.
	 */
	private static void harvestRoles() {
		// Harvests only the Role type, in incremental mode.
		Platform.getService(HarvestCatalog.class).harvestCatalogData(Mode.INCREMENTAL, null, new OIMType[] {OIMType.Role});
	}

	/**
	 * Nothing to do: the role's attributes are read from its entity definition on every use.
	 */
	public void updateEntityDefinition() {
	}

	// ------------------------------------------------------------------ grants

	public boolean isRoleGranted(String roleKey, String userKey, boolean transitive)
			throws AccessDeniedException, UserMembershipException {
		// Starts from the roles granted directly and, when transitive, adds all of their
		// ancestors, because a member of a child role counts as a member of its parents. roleKey
		// is compared as a string with the keys read from the database, so it must be in plain
		// decimal form.
		try {
			Set<String> roles = directRolesOf(userKey);
			if (transitive) {
				roles.addAll(related(roles, true));
			}
			return roles.contains(roleKey);
		} catch (RuntimeException e) {
			throw new UserMembershipException("Roles of user " + userKey + " could not be read", e);
		}
	}

	public List<Role> getUserMemberships(String userId, boolean transitive) throws AccessDeniedException, UserMembershipException {
		return getUserMemberships(userId, null, null, null, transitive);
	}

	/**
	 * The roles granted to the user, with (transitive) the parents of those roles.
	 */
	public List<Role> getUserMemberships(String userId, SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints,
			boolean transitive) throws AccessDeniedException, UserMembershipException {
		try {
			Set<String> roles = directRolesOf(userId);
			if (transitive) {
				roles.addAll(related(roles, true));
			}
			// roles combines the caller's criteria with a key IN filter, and returns an empty list
			// without searching when the set is empty.
			return roles(roles, criteria, attrsToReturn, queryHints);
		} catch (Exception e) {
			throw new UserMembershipException("Roles of user " + userId + " could not be read", e);
		}
	}

	public List<Role> getUnassignedUserMemberships(String userId, SearchCriteria criteria, Set<String> attrsToReturn,
			Map<String, Object> queryHints) throws AccessDeniedException, UserMembershipException {
		try {
			Set<String> granted = directRolesOf(userId);
			// The NOT_IN filter is added only when there are grants, so no empty list is ever
			// passed to it. Only direct grants are excluded; roles held through a child role still
			// appear.
			SearchCriteria notGranted = granted.isEmpty() ? criteria
					: and(criteria, new SearchCriteria(KEY, numbers(granted), SearchCriteria.Operator.NOT_IN));
			return search(notGranted, attrsToReturn, queryHints);
		} catch (Exception e) {
			throw new UserMembershipException("Roles of user " + userId + " could not be read", e);
		}
	}

	public List<User> getRoleMembers(String roleName, boolean transitive) throws AccessDeniedException, RoleMemberException {
		return getRoleMembers(roleName, null, null, null, transitive);
	}

	/**
	 * The users the role is granted to, with (transitive) those its child roles are granted to.
	 */
	public List<User> getRoleMembers(String roleName, SearchCriteria criteria, Set<String> attrsToReturn, Map<String, Object> queryHints,
			boolean transitive) throws AccessDeniedException, RoleMemberException {
		try {
			Set<String> roles = new HashSet<String>();
			// roleName is used as a role key here. With transitive set, the role's descendants are
			// added, because their members are indirect members of this role.
			roles.add(roleName);
			if (transitive) {
				roles.addAll(related(roles, false));
			}
			return users(membersOf(roles), criteria, attrsToReturn, queryHints);
		} catch (Exception e) {
			throw new RoleMemberException("Members of role " + roleName + " could not be read", e);
		}
	}

	/**
	 * The users who hold the role only through its child roles.
	 */
	public List<User> getRoleIndirectMembers(String roleName, SearchCriteria criteria, Set<String> attrsToReturn,
			Map<String, Object> queryHints) throws AccessDeniedException, RoleMemberException {
		try {
			Set<String> role = new HashSet<String>();
			role.add(roleName);
			// Direct members of all descendant roles, minus the direct members of the role. With A
			// the parent of B, u1 granted A and B, and u2 granted only B, the result is {u2}.
			Set<String> indirect = membersOf(related(role, false));
			indirect.removeAll(membersOf(role));
			return users(indirect, criteria, attrsToReturn, queryHints);
		} catch (Exception e) {
			throw new RoleMemberException("Members of role " + roleName + " could not be read", e);
		}
	}

	public List<User> getUnassignedRoleMembers(String roleName) throws AccessDeniedException, RoleMemberException {
		return getUnassignedRoleMembers(roleName, null, null, null);
	}

	/**
	 * The users (not deleted) the role is not granted to.
	 */
	public List<User> getUnassignedRoleMembers(String roleName, SearchCriteria criteria, Set<String> attrsToReturn,
			Map<String, Object> queryHints) throws AccessDeniedException, RoleMemberException {
		try {
			Set<String> role = new HashSet<String>();
			role.add(roleName);
			// Only direct members are excluded. Users who hold the role through a child role are
			// still listed.
			Set<String> members = membersOf(role);
			SearchCriteria filter = and(criteria, new SearchCriteria(USER_STATUS, DELETED, SearchCriteria.Operator.NOT_EQUAL));
			if (!members.isEmpty()) {
				filter = and(filter, new SearchCriteria(USER_KEY, numbers(members), SearchCriteria.Operator.NOT_IN));
			}
			// The filter already narrows the user search, so the entities are turned into users
			// directly and no key list is used.
			return toUsers(IdentityStore.find(USER, filter, attrsToReturn, queryHints));
		} catch (Exception e) {
			throw new RoleMemberException("Members of role " + roleName + " could not be read", e);
		}
	}

	public RoleManagerResult grantRole(String userId, Set<String> roleNames)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException {
		return grant(userId, roleNames);
	}

	public RoleManagerResult grantRole(String userId, Set<String> roleNames, boolean applyImmediate)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException {
		return grant(userId, roleNames);
	}

	public RoleManagerResult grantRole(String userAttribute, Object userValue, String roleAttribute, Object roleValue)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException,
			NoSuchUserException {
		// The user is looked up before the role. A miss on either is raised before any grant is
		// checked.
		return grant(userKey(userAttribute, userValue), roleKeySet(roleAttribute, roleValue));
	}

	public RoleManagerResult grantRoles(String userId, Set<String> roleNames)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException {
		return grant(userId, roleNames);
	}

	/**
	 * Grants the roles to the user; the user and the roles must exist, and none may be granted to
	 * the user already.
	 */
	private RoleManagerResult grant(String userKey, Set<String> roleKeys) throws ValidationFailedException, RoleGrantException {
		// The user's key is checked and put into normal form before the role set is looked at, and
		// the normal form is what gets written to USG.
		String user = existingUser(userKey);
		if (roleKeys == null || roleKeys.isEmpty()) {
			throw new ValidationFailedException("No role to grant");
		}
		// The user's grants are read once, before the loop.
		Set<String> granted = directRolesOf(user);
		List<String> keys = new ArrayList<String>();
		// Every role is checked before anything is inserted, so a missing role or a role already
		// granted leaves the user's grants unchanged.
		for (String roleKey : roleKeys) {
			String key = roleOrFail(roleKey);
			if (granted.contains(key)) {
				throw new RoleGrantException("Role " + roleKey + " is already granted to user " + userKey);
			}
			keys.add(key);
		}
		try {
			for (String key : keys) {
				insertGrant(key, user, false);
			}
		} catch (SQLException e) {
			throw new RoleGrantException("Roles could not be granted to user " + userKey + ": " + e.getMessage(), e);
		}
		// The result carries the user's key, not a role's key.
		return new RoleManagerResult(user, COMPLETED);
	}

	/**
	 * Grants the role to the users its membership rule selects; users who hold it already are left
	 * as they are.
	 */
	public RoleManagerResult grantRolesDynamic(String roleKey, Set<String> userKeys)
			throws ValidationFailedException, AccessDeniedException, RoleGrantException {
		// The role is resolved once. A missing role raises ValidationFailedException before any
		// user is handled.
		String role = roleOrFail(roleKey);
		try {
			// Only direct grants count as holding the role; users who hold it through a child role
			// are granted it as well.
			Set<String> members = membersOf(java.util.Collections.singleton(role));
			for (String userKey : userKeys) {
				// Users are checked one at a time. A missing user stops the loop with
				// ValidationFailedException, and the grants made for earlier users stay.
				if (!members.contains(existingUser(userKey))) {
					// The true flag marks the grant as made by the role's membership rule.
					insertGrant(role, userKey, true);
				}
			}
		} catch (SQLException e) {
			throw new RoleGrantException("Role " + roleKey + " could not be granted: " + e.getMessage(), e);
		}
		return new RoleManagerResult(role, COMPLETED);
	}

	private static void insertGrant(String roleKey, String userKey, boolean ruleBased) throws SQLException {
		// One timestamp is used for both the create and update columns, and the caller's key for
		// both by-columns.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		IdentityStore.execute("INSERT INTO USG (USR_KEY, UGP_KEY, USG_RULE_BASED, USG_CREATE, USG_CREATEBY, USG_UPDATE, USG_UPDATEBY, USG_ROWVER) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				Long.valueOf(userKey), Long.valueOf(roleKey), ruleBased ? "1" : "0", now, IdentityStore.callerKey(), now,
				IdentityStore.callerKey(), new byte[8]);
	}

	public RoleManagerResult revokeRoleGrant(String userId, Set<String> roleNames)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException {
		return revoke(userId, roleNames);
	}

	public RoleManagerResult revokeRoleGrant(String userId, Set<String> roleNames, boolean applyImmediate)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException {
		return revoke(userId, roleNames);
	}

	public RoleManagerResult revokeRoleGrant(String userAttribute, Object userValue, String roleAttribute, Object roleValue)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException, SearchKeyNotUniqueException, NoSuchRoleException,
			NoSuchUserException {
		return revoke(userKey(userAttribute, userValue), roleKeySet(roleAttribute, roleValue));
	}

	public RoleManagerResult revokeRoleGrants(String userId, Set<String> roleKeys)
			throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException {
		return revoke(userId, roleKeys);
	}

	/**
	 * Takes the roles from the user; each must be granted to the user.
	 */
	private RoleManagerResult revoke(String userKey, Set<String> roleKeys) throws ValidationFailedException, RoleGrantRevokeException {
		// An empty or null set is rejected before the database is read.
		if (roleKeys == null || roleKeys.isEmpty()) {
			throw new ValidationFailedException("No role to revoke");
		}
		// The user is not checked for existence. A user with no grants fails on the first role
		// with RoleGrantRevokeException.
		Set<String> granted = directRolesOf(userKey);
		// Every role must be granted before any row is deleted, so one missing grant leaves all
		// grants in place. The keys are compared as strings with the database values.
		for (String roleKey : roleKeys) {
			if (!granted.contains(roleKey)) {
				throw new RoleGrantRevokeException("Role " + roleKey + " is not granted to user " + userKey);
			}
		}
		try {
			// The user is cleared for risk scoring once, before the grants are deleted.
			IdentityStore.execute(UNSCORE_HOLDERS + "USR_KEY = ?", Long.valueOf(userKey));
			for (String roleKey : roleKeys) {
				IdentityStore.execute("DELETE FROM USG WHERE UGP_KEY = ? AND USR_KEY = ?", Long.valueOf(roleKey), Long.valueOf(userKey));
			}
		} catch (SQLException e) {
			throw new RoleGrantRevokeException("Roles could not be revoked from user " + userKey + ": " + e.getMessage(), e);
		}
		return new RoleManagerResult(userKey, COMPLETED);
	}

	/**
	 * The grant of the role to the user (ID1 the role, ID2 the user) with its attributes (the
	 * columns of USG, in lower case).
	 */
	public Relationship getRoleGrantDetails(String roleKey, String userKey, Set<String> attrsToReturn)
			throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException {
		List<Map<String, Object>> rows;
		try {
			// A non-numeric key raises ValidationFailedException from number inside the try, and
			// the catch reports it as RoleGrantLookupException.
			rows = IdentityStore.rows("SELECT * FROM USG WHERE UGP_KEY = ? AND USR_KEY = ?", number(roleKey), number(userKey));
		} catch (Exception e) {
			throw new RoleGrantLookupException("Grant of role " + roleKey + " to user " + userKey + " could not be read", e);
		}
		if (rows.isEmpty()) {
			throw new NoSuchRoleGrantException("Role " + roleKey + " is not granted to user " + userKey);
		}
		// The first matching row becomes the relationship, with the role as ID1 and the user as
		// ID2.
		return relationship(roleKey, userKey, rows.get(0), attrsToReturn);
	}

	public Relationship getRoleGrantDetails(String roleAttribute, Object roleValue, String userAttribute, Object userValue,
			Set<String> attrsToReturn) throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException,
			SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException {
		// Both lookups run before the grant is read. A failure in roleKey's own search reaches the
		// caller as SuperRuntimeException.
		return getRoleGrantDetails(roleKey(roleAttribute, roleValue), userKey(userAttribute, userValue), attrsToReturn);
	}

	/**
	 * Sets attributes of the grant (columns of USG other than the keys).
	 */
	public RoleManagerResult updateRoleGrant(String roleKey, String userKey, Map<String, Object> modAttrs)
			throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException, NoSuchRoleGrantException {
		try {
			// Checks that the grant exists. NoSuchRoleGrantException passes through, while lookup
			// and access failures are rethrown as RoleGrantUpdateException.
			getRoleGrantDetails(roleKey, userKey, null);
		} catch (RoleGrantLookupException | AccessDeniedException e) {
			throw new RoleGrantUpdateException(e.getMessage(), e);
		}
		try {
			// USG rows are identified by the role key and the user key together.
			updateRelationship("USG", "UGP_KEY", roleKey, "USR_KEY", userKey, modAttrs);
		} catch (SQLException e) {
			throw new RoleGrantUpdateException("Grant of role " + roleKey + " could not be changed: " + e.getMessage(), e);
		}
		return new RoleManagerResult(roleKey, COMPLETED);
	}

	public RoleManagerResult updateRoleGrant(String roleAttribute, Object roleValue, String userAttribute, Object userValue,
			Map<String, Object> modAttrs) throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException,
			NoSuchRoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException {
		return updateRoleGrant(roleKey(roleAttribute, roleValue), userKey(userAttribute, userValue), modAttrs);
	}

	// ------------------------------------------------------------------ hierarchy

	public List<Role> getRoleParents(String roleName, boolean transitive) throws AccessDeniedException, RoleMemberException {
		return hierarchy(roleName, true, transitive, null, null);
	}

	public List<Role> getRoleChildren(String roleName, boolean transitive) throws AccessDeniedException, RoleMemberException {
		return hierarchy(roleName, false, transitive, null, null);
	}

	public List<Role> getDirectRoleParents(String roleName, Set<String> attrsToReturn, Map<String, Object> queryHints)
			throws AccessDeniedException, RoleMemberException {
		return hierarchy(roleName, true, false, attrsToReturn, queryHints);
	}

	public List<Role> getDirectRoleChildren(String roleName, Set<String> attrsToReturn, Map<String, Object> queryHints)
			throws AccessDeniedException, RoleMemberException {
		return hierarchy(roleName, false, false, attrsToReturn, queryHints);
	}

	/**
	 * parents true walks up the hierarchy and false walks down. transitive picks the full closure
	 * from related over the single level from step.
	 */
	private List<Role> hierarchy(String roleKey, boolean parents, boolean transitive, Set<String> attrs, Map<String, Object> hints)
			throws RoleMemberException {
		try {
			Set<String> role = new HashSet<String>();
			role.add(roleKey);
			// No caller criteria are given, so the result is every related role the store returns
			// for the key filter.
			return roles(transitive ? related(role, parents) : step(role, parents), null, attrs, hints);
		} catch (Exception e) {
			throw new RoleMemberException("Roles related to role " + roleKey + " could not be read", e);
		}
	}

	public boolean isRoleParent(String parentRoleKey, String childRoleKey, boolean transitive)
			throws AccessDeniedException, RoleMemberException {
		try {
			Set<String> child = new HashSet<String>();
			child.add(childRoleKey);
			// Looks at the child's parents, or all its ancestors when transitive, and checks
			// whether parentRoleKey is among them as a plain decimal string.
			return (transitive ? related(child, true) : step(child, true)).contains(parentRoleKey);
		} catch (RuntimeException e) {
			throw new RoleMemberException("Parents of role " + childRoleKey + " could not be read", e);
		}
	}

	/**
	 * Makes the second role a child of the first; a role cannot become its own ancestor.
	 */
	public RoleManagerResult addRoleRelationship(String parentRoleKey, String childRoleKey)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipException {
		String parent = roleOrFail(parentRoleKey);
		String child = roleOrFail(childRoleKey);
		// The parent and all its ancestors. If the child is one of them, the link would close a
		// loop. With A the parent of B, adding B as parent of A finds A among B's ancestors and is
		// refused; making a role its own child is refused the same way.
		Set<String> ancestors = new HashSet<String>();
		ancestors.add(parent);
		ancestors.addAll(related(ancestors, true));
		if (ancestors.contains(child)) {
			throw new RoleRelationshipException("Role " + child + " cannot be a child of role " + parent + ": it is one of its parents");
		}
		// Only a direct link counts as a duplicate. A child that is reached through a longer path
		// can still be linked directly.
		if (step(java.util.Collections.singleton(parent), false).contains(child)) {
			throw new RoleRelationshipException("Role " + child + " is already a child of role " + parent);
		}
		try {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// Inserts the key columns plus the creation and update audit columns, with the same
			// time and caller key in both pairs.
			IdentityStore.execute("INSERT INTO GPG (UGP_KEY, GPG_UGP_KEY, GPG_CREATE, GPG_CREATEBY, GPG_UPDATE, GPG_UPDATEBY) VALUES (?, ?, ?, ?, ?, ?)",
					Long.valueOf(parent), Long.valueOf(child), now, IdentityStore.callerKey(), now, IdentityStore.callerKey());
		} catch (SQLException e) {
			throw new RoleRelationshipException("Role " + child + " could not be made a child of role " + parent, e);
		}
		return new RoleManagerResult(parent, COMPLETED);
	}

	public RoleManagerResult addRoleRelationship(String parentAttribute, Object parentValue, String childAttribute, Object childValue)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException {
		return addRoleRelationship(roleKey(parentAttribute, parentValue), roleKey(childAttribute, childValue));
	}

	public RoleManagerResult removeRoleRelationship(String parentRoleKey, String childRoleKey)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException {
		try {
			// Zero deleted rows means the link did not exist. That exception is not a
			// SQLException, so it passes the catch unchanged.
			if (IdentityStore.execute("DELETE FROM GPG WHERE UGP_KEY = ? AND GPG_UGP_KEY = ?", number(parentRoleKey), number(childRoleKey)) == 0) {
				throw new RoleRelationshipRemoveException("Role " + childRoleKey + " is not a child of role " + parentRoleKey);
			}
		} catch (SQLException e) {
			throw new RoleRelationshipRemoveException("Relationship of roles " + parentRoleKey + " and " + childRoleKey + " could not be removed", e);
		}
		return new RoleManagerResult(parentRoleKey, COMPLETED);
	}

	public RoleManagerResult removeRoleRelationship(String parentAttribute, Object parentValue, String childAttribute, Object childValue)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException, SearchKeyNotUniqueException,
			NoSuchRoleException {
		return removeRoleRelationship(roleKey(parentAttribute, parentValue), roleKey(childAttribute, childValue));
	}

	/**
	 * Removes the role's relationships to its immediate children.
	 */
	public void removeImmediateRoleRelationships(String roleKey)
			throws AccessDeniedException, RoleMemberException, ValidationFailedException, RoleRelationshipRemoveException, RoleGrantRevokeException {
		try {
			// Deletes every row where the role is the parent. The child roles themselves and all
			// grants stay as they are.
			IdentityStore.execute("DELETE FROM GPG WHERE UGP_KEY = ?", number(roleKey));
		} catch (SQLException e) {
			throw new RoleRelationshipRemoveException("Children of role " + roleKey + " could not be removed", e);
		}
	}

	/**
	 * The relationship of the parent (ID1) and the child role (ID2) with its attributes (the
	 * columns of GPG, in lower case).
	 */
	public Relationship getRoleRelationshipDetails(String parentRoleKey, String childRoleKey, Set<String> attrsToReturn)
			throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException {
		List<Map<String, Object>> rows;
		try {
			// Non-numeric keys fail in number inside the try and are reported as
			// RoleRelationshipLookupException.
			rows = IdentityStore.rows("SELECT * FROM GPG WHERE UGP_KEY = ? AND GPG_UGP_KEY = ?", number(parentRoleKey), number(childRoleKey));
		} catch (Exception e) {
			throw new RoleRelationshipLookupException("Relationship of roles " + parentRoleKey + " and " + childRoleKey + " could not be read", e);
		}
		if (rows.isEmpty()) {
			throw new NoSuchRoleRelationshipException("Role " + childRoleKey + " is not a child of role " + parentRoleKey);
		}
		return relationship(parentRoleKey, childRoleKey, rows.get(0), attrsToReturn);
	}

	public Relationship getRoleRelationshipDetails(String parentAttribute, Object parentValue, String childAttribute, Object childValue,
			Set<String> attrsToReturn) throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException,
			SearchKeyNotUniqueException, NoSuchRoleException {
		return getRoleRelationshipDetails(roleKey(parentAttribute, parentValue), roleKey(childAttribute, childValue), attrsToReturn);
	}

	/**
	 * Sets attributes of the relationship (columns of GPG other than the keys).
	 */
	public RoleManagerResult updateRoleRelationship(String parentRoleKey, String childRoleKey, Map<String, Object> modAttrs)
			throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException {
		try {
			// Checks that the link exists first. NoSuchRoleRelationshipException passes through,
			// and other lookup failures are rethrown as update failures.
			getRoleRelationshipDetails(parentRoleKey, childRoleKey, null);
		} catch (RoleRelationshipLookupException | AccessDeniedException e) {
			throw new RoleRelationshipUpdateException(e.getMessage(), e);
		}
		try {
			// GPG rows are identified by the parent key in UGP_KEY and the child key in
			// GPG_UGP_KEY.
			updateRelationship("GPG", "UGP_KEY", parentRoleKey, "GPG_UGP_KEY", childRoleKey, modAttrs);
		} catch (SQLException e) {
			throw new RoleRelationshipUpdateException("Relationship of roles " + parentRoleKey + " and " + childRoleKey + " could not be changed", e);
		}
		return new RoleManagerResult(parentRoleKey, COMPLETED);
	}

	public RoleManagerResult updateRoleRelationship(String parentAttribute, Object parentValue, String childAttribute, Object childValue,
			Map<String, Object> modAttrs) throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException,
			NoSuchRoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException {
		return updateRoleRelationship(roleKey(parentAttribute, parentValue), roleKey(childAttribute, childValue), modAttrs);
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The roles the user is granted directly.
	 */
	private static Set<String> directRolesOf(String userKey) {
		// Returns a mutable set in query order, which callers grow with addAll. A non-numeric user
		// key is passed on as null.
		return new LinkedHashSet<String>(query("SELECT UGP_KEY FROM USG WHERE USR_KEY = ?", numberOrNull(userKey)));
	}

	/**
	 * The users granted one of the roles directly.
	 */
	private static Set<String> membersOf(Collection<String> roleKeys) {
		// Runs one query per role; the set merges users who hold several of the roles.
		Set<String> users = new LinkedHashSet<String>();
		for (String roleKey : roleKeys) {
			users.addAll(query("SELECT USR_KEY FROM USG WHERE UGP_KEY = ?", numberOrNull(roleKey)));
		}
		return users;
	}

	/**
	 * The parents (or children) of the roles.
	 */
	private static Set<String> step(Collection<String> roleKeys, boolean parents) {
		Set<String> next = new LinkedHashSet<String>();
		for (String roleKey : roleKeys) {
			// For parents, it picks the rows where the role is the child and returns their
			// UGP_KEY; for children, it does the reverse.
			next.addAll(query(parents ? "SELECT UGP_KEY FROM GPG WHERE GPG_UGP_KEY = ?" : "SELECT GPG_UGP_KEY FROM GPG WHERE UGP_KEY = ?",
					numberOrNull(roleKey)));
		}
		return next;
	}

	/**
	 * All the ancestors (or descendants) of the roles.
	 */
	private static Set<String> related(Collection<String> roleKeys, boolean parents) {
		// The search is breadth first. found never includes the starting roles.
		Set<String> found = new LinkedHashSet<String>();
		Set<String> todo = new LinkedHashSet<String>(roleKeys);
		while (!todo.isEmpty()) {
			Set<String> next = step(todo, parents);
			// Keys already found or given at the start are removed, so each round handles only new
			// keys and the loop ends even if the links form a cycle. For C a child of B and B a
			// child of A, the parents of {C} are found as {B}, then {A}, then nothing, which gives
			// {B, A}.
			next.removeAll(found);
			next.removeAll(roleKeys);
			found.addAll(next);
			todo = next;
		}
		return found;
	}

	private List<Role> roles(Set<String> keys, SearchCriteria criteria, Set<String> attrs, Map<String, Object> hints) throws Exception {
		// An empty key set returns an empty list without searching, so no IN filter is ever built
		// from an empty list.
		if (keys.isEmpty()) {
			return new ArrayList<Role>();
		}
		return toRoles(IdentityStore.find(ROLE, and(criteria, new SearchCriteria(KEY, numbers(keys), SearchCriteria.Operator.IN)), attrs,
				hints), attrs);
	}

	private static List<User> users(Set<String> keys, SearchCriteria criteria, Set<String> attrs, Map<String, Object> hints)
			throws Exception {
		if (keys.isEmpty()) {
			return new ArrayList<User>();
		}
		return toUsers(IdentityStore.find(USER, and(criteria, new SearchCriteria(USER_KEY, numbers(keys), SearchCriteria.Operator.IN)),
				attrs, hints));
	}

	private static List<User> toUsers(List<Entity> entities) {
		List<User> users = new ArrayList<User>();
		for (Entity entity : entities) {
			// Copies the attribute map, so changes to the returned user do not reach the entity.
			users.add(new User(entity.getID(), new HashMap<String, Object>(entity.getAttributes())));
		}
		return users;
	}

	/**
	 * The roles of the entities, with the name of their category when it is asked for.
	 */
	private static List<Role> toRoles(List<Entity> entities, Set<String> attrs) throws SQLException {
		List<Role> roles = new ArrayList<Role>();
		// The category name is looked up only when RoleCategory.NAME is asked for, with one extra
		// query for each role.
		boolean category = attrs != null && attrs.contains(RoleCategory.NAME);
		for (Entity entity : entities) {
			Role role = new Role(entity.getID(), new HashMap<String, Object>(entity.getAttributes()));
			if (category) {
				List<String> name = IdentityStore.list("SELECT RC.ROLE_CATEGORY_NAME FROM ROLE_CATEGORY RC, UGP WHERE RC.ROLE_CATEGORY_KEY = UGP.UGP_ROLE_CATEGORY_KEY AND UGP.UGP_KEY = ?",
						Long.valueOf(entity.getID()));
				// A role with no category gets null under this attribute.
				role.setAttribute(RoleCategory.NAME, name.isEmpty() ? null : name.get(0));
			}
			roles.add(role);
		}
		return roles;
	}

	private static Relationship relationship(String id1, String id2, Map<String, Object> row, Set<String> attrs) {
		Relationship relationship = new Relationship(id1, id2);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			// A null or empty attribute set returns every column of the row.
			if (attrs == null || attrs.isEmpty() || attrs.contains(e.getKey())) {
				relationship.setAttribute(e.getKey(), e.getValue());
			}
		}
		return relationship;
	}

	/**
	 * Sets the columns the attributes name (those of the table, in any case, but not the keys) on
	 * the relationship's row.
	 */
	private static void updateRelationship(String table, String column1, String key1, String column2, String key2, Map<String, Object> modAttrs)
			throws SQLException, ValidationFailedException {
		List<String> columns = new ArrayList<String>();
		// The valid column names come from the row itself and are upper-cased. If the row is
		// missing, the list is empty and every attribute is rejected.
		for (Map<String, Object> row : IdentityStore.rows("SELECT * FROM " + table + " WHERE " + column1 + " = ? AND " + column2 + " = ?",
				Long.valueOf(key1), Long.valueOf(key2))) {
			for (String name : row.keySet()) {
				columns.add(name.toUpperCase());
			}
		}
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : modAttrs.entrySet()) {
			String column = e.getKey().toUpperCase();
			// A name is accepted only if it is a column of the row, starts with the table prefix
			// and is neither key column. For example, usg_rule_based becomes USG_RULE_BASED and
			// passes, while UGP_KEY fails.
			if (!columns.contains(column) || !column.startsWith(table + "_") || column.equals(column1) || column.equals(column2)) {
				throw new ValidationFailedException("Unknown attribute " + e.getKey());
			}
			// java.util.Date values are bound as Timestamp. Every other value is bound as it is.
			values.put(column, e.getValue() instanceof java.util.Date ? new Timestamp(((java.util.Date) e.getValue()).getTime()) : e.getValue());
		}
		// Always set after the caller's values, so given _UPDATE or _UPDATEBY values are
		// overwritten with the current time and caller.
		values.put(table + "_UPDATE", new Timestamp(System.currentTimeMillis()));
		values.put(table + "_UPDATEBY", IdentityStore.callerKey());
		StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			// Only column names that passed the check above are put into the SQL, and every value
			// is bound as a parameter. For example: UPDATE USG SET USG_RULE_BASED = ?, USG_UPDATE
			// = ?, USG_UPDATEBY = ? WHERE UGP_KEY = ? AND USR_KEY = ?.
			sql.append(params.isEmpty() ? "" : ", ").append(e.getKey()).append(" = ?");
			params.add(e.getValue());
		}
		sql.append(" WHERE ").append(column1).append(" = ? AND ").append(column2).append(" = ?");
		params.add(Long.valueOf(key1));
		params.add(Long.valueOf(key2));
		IdentityStore.execute(sql.toString(), params.toArray());
	}

	private static SearchCriteria and(SearchCriteria first, SearchCriteria second) {
		// With no first criterion, the second is used alone and no AND node is built.
		return first == null ? second : new SearchCriteria(first, second, SearchCriteria.Operator.AND);
	}

	private static SearchCriteria keyCriteria(String attribute, String key) {
		// Long.valueOf throws NumberFormatException on a non-numeric key. getDetails passes only
		// keys that existingRole has already put into normal form.
		return new SearchCriteria(attribute, Long.valueOf(key), SearchCriteria.Operator.EQUAL);
	}

	private static Set<String> keyOnly() {
		Set<String> attrs = new HashSet<String>();
		attrs.add(KEY);
		return attrs;
	}

	/**
	 * The key of the role named by an attribute value.
	 */
	private String roleKey(String attributeName, Object value) throws SearchKeyNotUniqueException, NoSuchRoleException {
		try {
			// Lookup and access failures become the unchecked SuperRuntimeException, so callers
			// see only the missing-role and not-unique exceptions as checked.
			return getDetails(attributeName, value, keyOnly()).getEntityId();
		} catch (RoleLookupException | AccessDeniedException e) {
			throw new SuperRuntimeException(e);
		}
	}

	private Set<String> roleKeySet(String attributeName, Object value) throws SearchKeyNotUniqueException, NoSuchRoleException {
		Set<String> keys = new HashSet<String>();
		keys.add(roleKey(attributeName, value));
		return keys;
	}

	/**
	 * The key of the user named by an attribute value.
	 */
	private static String userKey(String attributeName, Object value) throws SearchKeyNotUniqueException, NoSuchUserException {
		List<Entity> found;
		try {
			// Searches for an exact match and returns only the user key.
			found = IdentityStore.find(USER, new SearchCriteria(attributeName, value, SearchCriteria.Operator.EQUAL), keyOnlyOf(USER_KEY), null);
		} catch (Exception e) {
			throw new SuperRuntimeException(e);
		}
		if (found.isEmpty()) {
			throw new NoSuchUserException("No user with " + attributeName + " " + value);
		}
		if (found.size() > 1) {
			throw new SearchKeyNotUniqueException("More than one user with " + attributeName + " " + value);
		}
		return found.get(0).getID();
	}

	private static Set<String> keyOnlyOf(String attribute) {
		Set<String> attrs = new HashSet<String>();
		attrs.add(attribute);
		return attrs;
	}

	private static String existingRole(String key) throws NoSuchRoleException {
		// Returns the key in normal form, trimmed with leading zeros dropped, so " 0042 " becomes
		// "42". Null and non-numeric keys are reported as missing.
		Long number = numberOrNull(key);
		if (number == null || query("SELECT UGP_KEY FROM UGP WHERE UGP_KEY = ?", number).isEmpty()) {
			throw new NoSuchRoleException("No role with key " + key);
		}
		return number.toString();
	}

	/**
	 * Used by grant and relationship changes, which report a missing role as a validation failure.
	 */
	private static String roleOrFail(String key) throws ValidationFailedException {
		try {
			return existingRole(key);
		} catch (NoSuchRoleException e) {
			throw new ValidationFailedException(e.getMessage(), e);
		}
	}

	private static String existingUser(String key) throws ValidationFailedException {
		Long number = numberOrNull(key);
		// A missing or non-numeric user key fails as ValidationFailedException; the normal form of
		// the key is returned.
		if (number == null || query("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", number).isEmpty()) {
			throw new ValidationFailedException("No user with key " + key);
		}
		return number.toString();
	}

	/**
	 * SQL errors become SuperRuntimeException, so the helper methods that call it need no throws
	 * clause.
	 */
	private static List<String> query(String sql, Object... params) {
		try {
			return IdentityStore.list(sql, params);
		} catch (SQLException e) {
			throw new SuperRuntimeException(e);
		}
	}

	private static Long numberOrNull(String key) {
		try {
			// Trims before parsing. Null or non-numeric input gives null instead of throwing.
			return key == null ? null : Long.valueOf(key.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long number(Object value) throws ValidationFailedException {
		try {
			// Numbers are cut to a long, so 3.9 gives 3, and strings are trimmed first. A null
			// value fails with a runtime exception, which is reported as
			// ValidationFailedException.
			return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString().trim());
		} catch (RuntimeException e) {
			throw new ValidationFailedException("Not a key: " + value, e);
		}
	}

	/**
	 * Expects numeric strings, such as keys read from the database or put into normal form; any
	 * other string throws NumberFormatException.
	 */
	private static List<Long> numbers(Collection<String> keys) {
		List<Long> numbers = new ArrayList<Long>();
		for (String key : keys) {
			numbers.add(Long.valueOf(key));
		}
		return numbers;
	}
}
