/*
 * Implements organization management over the ACT table and the entity store: reads go through
 * IdentityStore searches or through raw SQL via query, and writes go through update or setStatus
 * after checks. A key that arrives as a string is first parsed, trimmed and checked for a row by
 * existing or existingOrg, which many public methods call before doing anything else. The roles
 * available to an organization are found by walking its parent chain and reading
 * ENTITY_PUBLICATION. The reverse lookup widens each published scope downward with descendants.
 * Delete, disable and enable check status, child organizations and members, then recurse into
 * children and pass users to the user manager before setting the organization's own status.
 */
package oracle.iam.identity.orgmgmt.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.selmedor.xl.dataobj.tcACT;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.identity.exception.NoSuchOrganizationException;
import oracle.iam.identity.exception.OrganizationAlreadyDeletedException;
import oracle.iam.identity.exception.OrganizationDeleteException;
import oracle.iam.identity.exception.OrganizationDeleteSubOrgsExistException;
import oracle.iam.identity.exception.OrganizationDeleteSubOrgsUsersExistException;
import oracle.iam.identity.exception.OrganizationDeleteUsersExistException;
import oracle.iam.identity.exception.OrganizationDisableException;
import oracle.iam.identity.exception.OrganizationDisableSubOrgsExistException;
import oracle.iam.identity.exception.OrganizationDisableSubOrgsUsersExistException;
import oracle.iam.identity.exception.OrganizationDisableUsersExistException;
import oracle.iam.identity.exception.OrganizationEnableException;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.exception.OrganizationOrphanedPublishedEntitiesException;
import oracle.iam.identity.exception.OrganizationStatusChangeException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants.AttributeName;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.orgmgmt.vo.OrganizationManagerBulkResult;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.DynamicEvaluationChangelogHelper;
import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.identity.vo.Identity;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The organization manager: organizations are the rows of ACT, in a tree through PARENT_KEY; a user
 * is a member of the organization its act_key names. Roles are available to an organization when
 * they are published to it (ENTITY_PUBLICATION), or to one of its parents including its
 * hierarchy. Organizations are not removed: a deleted one keeps its row with the status Deleted.
 */
public class OrganizationManagerImpl implements OrganizationManagerInternal {

	/**
	 * Attribute and column names are resolved once from the constants, so entity searches, rule
	 * attributes and updates all use the same strings.
	 */
	private static final String ORG = IdentityStore.ORGANIZATION;
	private static final String KEY = AttributeName.ID_FIELD.getId();
	private static final String NAME = AttributeName.ORG_NAME.getId();
	private static final String STATUS = AttributeName.ORG_STATUS.getId();
	private static final String PARENT = AttributeName.ORG_PARENT_KEY.getId();
	private static final String ROLES_RULE = OrganizationManagerConstants.ORGANIZATION_AVAILABLE_ROLES_RULE;
	/**
	 * Unlike the roles rule, the membership rule's attribute name is a literal here; rule and
	 * setRule treat both names the same way.
	 */
	private static final String MEMBERSHIP_RULE = "User Membership Rule";
	private static final String USER_ORG = UserManagerConstants.AttributeName.USER_ORGANIZATION.getId();
	private static final String USER_KEY = UserManagerConstants.AttributeName.USER_KEY.getId();
	private static final String USER_STATUS = UserManagerConstants.AttributeName.STATUS.getId();

	/**
	 * These are the status values written by setStatus and compared in the SQL below. A null
	 * ACT_STATUS is treated as neither deleted nor disabled, so such a row counts as live in
	 * liveChildren and in the name checks.
	 */
	private static final String ACTIVE = OrganizationManagerConstants.AttributeValue.ORG_STATUS_ACTIVE.getId();
	private static final String DISABLED = "Disabled";
	private static final String DELETED = "Deleted";

	// ------------------------------------------------------------------ lookups

	public List<Organization> search(SearchCriteria searchCriteria, Set<String> attrNames, Map<String, Object> searchParameters)
			throws OrganizationManagerException, AccessDeniedException {
		// Any failure, an AccessDeniedException included, reaches the caller as an
		// OrganizationManagerException, because the single catch takes every Exception.
		try {
			List<Organization> orgs = new ArrayList<Organization>();
			for (Entity entity : IdentityStore.find(ORG, searchCriteria, attrNames, searchParameters)) {
				// Each entity's attributes are copied into a new HashMap, so the returned
				// Organization does not hold the entity's own map.
				orgs.add(new Organization(entity.getID(), new HashMap<String, Object>(entity.getAttributes())));
			}
			return orgs;
		} catch (Exception e) {
			throw new OrganizationManagerException("Organizations could not be searched: " + e.getMessage(), e);
		}
	}

	public Organization getDetails(String searchKeyField, Object searchKeyValue, Set<String> orgAttrNames)
			throws OrganizationManagerException, AccessDeniedException, SearchKeyNotUniqueException {
		// The search is an exact match on one field, with no extra parameters. The result is then
		// checked for exactly one hit: none raises OrganizationManagerException, and more than one
		// raises SearchKeyNotUniqueException.
		List<Organization> found = search(new SearchCriteria(searchKeyField, searchKeyValue, SearchCriteria.Operator.EQUAL), orgAttrNames,
				null);
		if (found.isEmpty()) {
			throw new OrganizationManagerException("No organization with " + searchKeyField + " " + searchKeyValue);
		}
		if (found.size() > 1) {
			throw new SearchKeyNotUniqueException("More than one organization with " + searchKeyField + " " + searchKeyValue);
		}
		return found.get(0);
	}

	/**
	 * The organization with the key, or (isSearchKeyOrgKey set) with the name.
	 */
	public Organization getDetails(String organizationKeyStr, Set<String> orgAttrNames, boolean isSearchKeyOrgKey)
			throws OrganizationManagerException, AccessDeniedException {
		try {
			// With the flag set, the string is matched against the organization name. Otherwise it
			// must be an existing key: existing normalizes it (" 007" becomes "7") and it is
			// matched as a Long. A name held by two organizations is rewrapped as an
			// OrganizationManagerException.
			return isSearchKeyOrgKey ? getDetails(NAME, organizationKeyStr, orgAttrNames)
					: getDetails(KEY, Long.valueOf(existing(organizationKeyStr)), orgAttrNames);
		} catch (SearchKeyNotUniqueException e) {
			throw new OrganizationManagerException(e.getMessage(), e);
		}
	}

	/**
	 * The operation context is not used; the call is the same as the three-argument form.
	 */
	public Organization getDetails(String searchKeyField, Set<String> orgAttrNames, boolean isSearchKeyOrgKey,
			OperationContext authOpssContext) throws OrganizationManagerException, AccessDeniedException {
		return getDetails(searchKeyField, orgAttrNames, isSearchKeyOrgKey);
	}

	public List<Organization> getChildOrganizations(String organizationKeyStr, Set<String> orgAttrNames, Map<String, Object> searchParameters)
			throws OrganizationManagerException, AccessDeniedException {
		// Children are matched on PARENT equal to the normalized key, whatever their status, so
		// deleted children are returned too.
		return search(new SearchCriteria(PARENT, Long.valueOf(existing(organizationKeyStr)), SearchCriteria.Operator.EQUAL), orgAttrNames,
				searchParameters);
	}

	public List<Identity> getAllOrganizations(Set<String> attributes, Map<String, Object> params) throws OrganizationManagerException {
		try {
			// The null criteria is passed on to IdentityStore.find unchanged. The list is copied
			// into a List of Identity only to widen its element type.
			return new ArrayList<Identity>(search(null, attributes, params));
		} catch (AccessDeniedException e) {
			throw new OrganizationManagerException(e.getMessage(), e);
		}
	}

	/**
	 * The organization and its parents, nearest first.
	 */
	public List<Long> getOrganizationChainForOrg(long orgKey) {
		// The walk follows PARENT_KEY upward with one query per level. For example, org 5 with
		// parent 3, whose parent is null, gives [5, 3].
		List<Long> chain = new ArrayList<Long>();
		Long current = Long.valueOf(orgKey);
		// The contains check stops the walk when a key comes back, so a parent cycle ends the loop
		// instead of spinning; a key is added only once.
		while (current != null && !chain.contains(current)) {
			List<String> parent = query("SELECT PARENT_KEY FROM ACT WHERE ACT_KEY = ?", current);
			// A missing row ends the walk without adding that key, so an unknown starting key
			// gives an empty list.
			if (parent.isEmpty()) {
				break;
			}
			chain.add(current);
			// The parent key comes back from the query as a string, and a null string marks the
			// top of the tree.
			current = parent.get(0) == null ? null : Long.valueOf(parent.get(0));
		}
		return chain;
	}

	public List<Long> getOrganizationChainForUser(long userKey) {
		// A user with no row, or a non-numeric user key, has no organization and gets an empty
		// chain.
		String org = organizationOf(String.valueOf(userKey));
		return org == null ? new ArrayList<Long>() : getOrganizationChainForOrg(Long.parseLong(org));
	}

	public boolean isInSameOrganization(long userKey1, long userKey2) {
		String org = organizationOf(String.valueOf(userKey1));
		// A null organization for the first user gives false, even when the second user has none
		// either.
		return org != null && org.equals(organizationOf(String.valueOf(userKey2)));
	}

	/**
	 * Whether the user's organization is one of the list, or (isInherited) is below one of them.
	 */
	public boolean isUserMemberof(long userKey, List<Long> list, boolean isInherited) {
		String org = organizationOf(String.valueOf(userKey));
		if (org == null) {
			return false;
		}
		// With isInherited the check uses the whole chain, the organization itself included. For
		// example, a user in org 8 whose parent is 5 matches the list [5]. Without it, only 8
		// itself is compared.
		List<Long> orgs = isInherited ? getOrganizationChainForOrg(Long.parseLong(org)) : java.util.Collections.singletonList(Long.valueOf(org));
		for (Long key : orgs) {
			if (list.contains(key)) {
				return true;
			}
		}
		return false;
	}

	public boolean isUserMemberOf(String userKeyStr, String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException {
		String org = organizationOf(userKeyStr);
		// The organization key is normalized by existing before the string comparison, so " 07"
		// matches a user whose ACT_KEY reads "7". An unknown organization throws instead of
		// returning false.
		return org != null && org.equals(existing(organizationKeyStr));
	}

	public boolean hasStaticUserMembers(String organizationKeyStr) throws OrganizationManagerException {
		// Here "static members" are the users in ACT_KEY whose status is not Deleted; a null
		// status counts as a member.
		return !activeMembers(existing(organizationKeyStr), true).isEmpty();
	}

	public List getOrganizationMemberIds(String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException {
		return activeMembers(existing(organizationKeyStr), true);
	}

	/**
	 * The users of the organization (those not deleted) that meet the criteria.
	 */
	public List<User> getOrganizationMembers(String organizationKeyStr, Set<String> memberGroupAttrNames, SearchCriteria searchCriteria,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		// Members are users whose organization is this one and whose status is not Deleted. The
		// caller's criteria, when given, are ANDed in front of this by the search below.
		SearchCriteria members = and(new SearchCriteria(USER_ORG, Long.valueOf(existing(organizationKeyStr)), SearchCriteria.Operator.EQUAL),
				new SearchCriteria(USER_STATUS, DELETED, SearchCriteria.Operator.NOT_EQUAL));
		try {
			// The parameters are copied into a new HashMap before being passed to the user
			// manager. AccessDeniedException passes through unchanged, and other failures are
			// wrapped.
			return Platform.getService(UserManagerInternal.class).search(and(searchCriteria, members), memberGroupAttrNames,
					searchParameters == null ? null : new HashMap<String, Object>(searchParameters));
		} catch (AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new OrganizationManagerException("Members of organization " + organizationKeyStr + " could not be read", e);
		}
	}

	/**
	 * The memberships of the organization's users (ID1 the organization, ID2 the user).
	 */
	public List getOrganizationMembersRelations(String organizationKeyStr, Set<String> relationAttrNames, SearchCriteria relationAttrSC,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		List<Relationship> relations = new ArrayList<Relationship>();
		// The relation criteria filter users, and no user attributes are requested. Each
		// Relationship pairs the normalized organization key with a member's entity id.
		for (User user : getOrganizationMembers(organizationKeyStr, null, relationAttrSC, searchParameters)) {
			// existing runs once per member, so each relationship costs an extra ACT lookup.
			relations.add(new Relationship(existing(organizationKeyStr), user.getEntityId()));
		}
		return relations;
	}

	/**
	 * The user's membership of its organization (ID1 the organization, ID2 the user).
	 */
	public List getUserMembershipRelations(String usrKeyStr, Set<String> relationAttrNames, SearchCriteria relationAttrSC,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		List<Relationship> relations = new ArrayList<Relationship>();
		// The user key is put into the relationship exactly as given, not normalized, while the
		// organization side comes from the found entity.
		for (Organization org : getUserMemberships(usrKeyStr, null, relationAttrSC, searchParameters)) {
			relations.add(new Relationship(org.getEntityId(), usrKeyStr));
		}
		return relations;
	}

	/**
	 * The user's organization, when it meets the criteria.
	 */
	public List<Organization> getUserMemberships(String usrKeyStr, Set<String> memberOrgAttrNames, SearchCriteria searchCriteria,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		String org = organizationOf(usrKeyStr);
		// A user with no organization, or a non-numeric user key, gives an empty list rather than
		// an error.
		if (org == null) {
			return new ArrayList<Organization>();
		}
		// The user's one organization is ANDed with the caller's criteria, so the list is empty
		// when that organization does not meet them.
		return search(and(searchCriteria, new SearchCriteria(KEY, Long.valueOf(org), SearchCriteria.Operator.EQUAL)), memberOrgAttrNames,
				searchParameters);
	}

	// ------------------------------------------------------------------ roles

	/**
	 * The roles published to the organization, or to one of its parents with its hierarchy, that
	 * meet the criteria.
	 */
	public List<Role> getRolesAvailableToOrganization(String organizationKeyStr, SearchCriteria searchCriteria, Set<String> roleAttrNames,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		// The set collects role keys from ENTITY_PUBLICATION along the organization's parent
		// chain; see availableRoles.
		Set<Long> roles = availableRoles(existing(organizationKeyStr));
		// Returning early avoids running the role search with an empty IN list.
		if (roles.isEmpty()) {
			return new ArrayList<Role>();
		}
		try {
			return Platform.getService(RoleManagerInternal.class).search(
					and(searchCriteria, new SearchCriteria(RoleManagerConstants.ROLE_KEY, new ArrayList<Long>(roles), SearchCriteria.Operator.IN)),
					roleAttrNames, searchParameters);
		} catch (AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new OrganizationManagerException("Roles of organization " + organizationKeyStr + " could not be read", e);
		}
	}

	public boolean isRoleAvailableTo(String organizationKeyStr, String roleKeyStr) throws OrganizationManagerException, AccessDeniedException {
		try {
			// A role key that is not a number gives false. An unknown organization key still
			// throws from existing, because that exception is not a NumberFormatException.
			return availableRoles(existing(organizationKeyStr)).contains(Long.valueOf(roleKeyStr.trim()));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The organizations the role is published to (and, with their hierarchy, those below them)
	 * that meet the criteria.
	 */
	public List<Organization> getOrganizationsRoleIsAvailableTo(String roleKeyStr, SearchCriteria searchCriteria, Set<String> orgAttrNames,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		// A LinkedHashSet keeps the first-seen order and drops an organization reached both
		// directly and through another scope's hierarchy.
		Set<Long> orgs = new LinkedHashSet<Long>();
		try {
			for (Map<String, Object> row : IdentityStore.rows(
					"SELECT SCOPE_ID, INCLUDE_HIERARCHY FROM ENTITY_PUBLICATION WHERE ENTITY_TYPE = ? AND ENTITY_ID = ?", IdentityStore.ROLE,
					Long.valueOf(roleKeyStr.trim()))) {
				// The row map is read with the lower-case column names "scope_id" and
				// "include_hierarchy", as IdentityStore.rows returns them.
				Long org = Long.valueOf(row.get("scope_id").toString());
				orgs.add(org);
				// Only an INCLUDE_HIERARCHY of exactly 1 widens a scope to every organization
				// below it. For example, a role published to 5 with the flag, where 8 sits under
				// 5, yields {5, 8}.
				if (row.get("include_hierarchy") != null && Integer.parseInt(row.get("include_hierarchy").toString()) == 1) {
					orgs.addAll(descendants(org));
				}
			}
		} catch (SQLException | NumberFormatException e) {
			// Unlike isRoleAvailableTo, a non-numeric role key here raises an exception instead of
			// giving an empty result.
			throw new OrganizationManagerException("Organizations of role " + roleKeyStr + " could not be read", e);
		}
		// An empty set returns at once, so the key search never gets an empty IN list.
		if (orgs.isEmpty()) {
			return new ArrayList<Organization>();
		}
		return search(and(searchCriteria, new SearchCriteria(KEY, new ArrayList<Long>(orgs), SearchCriteria.Operator.IN)), orgAttrNames,
				searchParameters);
	}

	public SearchRule getAvailableRolesRule(String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException {
		return rule(organizationKeyStr, ROLES_RULE);
	}

	public String setAvailableRolesRule(String organizationKeyStr, SearchRule sRule) throws OrganizationManagerException, AccessDeniedException {
		return setRule(organizationKeyStr, ROLES_RULE, sRule);
	}

	/**
	 * Whether the role meets the organization's available roles rule.
	 */
	public boolean isRoleDynamicallyAvailableTo(String organizationKeyStr, String roleKeyStr)
			throws OrganizationManagerException, AccessDeniedException {
		// A missing rule, meaning a null attribute value, means no role is dynamically available.
		SearchRule rule = getAvailableRolesRule(organizationKeyStr);
		if (rule == null) {
			return false;
		}
		try {
			// The stored rule is ANDed with ROLE_KEY equal to the role, so the preview returns
			// that role only if the rule selects it. A non-empty result means true.
			return !previewDynamicAvailableRoles(organizationKeyStr,
					new SearchRule(rule, new SearchCriteria(RoleManagerConstants.ROLE_KEY, Long.valueOf(roleKeyStr.trim()), SearchCriteria.Operator.EQUAL),
							SearchCriteria.Operator.AND), null, null).isEmpty();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The roles the rule selects (none without a rule).
	 */
	public List<Role> previewDynamicAvailableRoles(String organizationKeyStr, SearchRule sRule, Set<String> attrNames,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		// The organization is checked first, so an unknown key throws even when the rule is null.
		// The rule itself is run as a plain role search, not tied to the organization.
		existing(organizationKeyStr);
		if (sRule == null) {
			return new ArrayList<Role>();
		}
		try {
			return Platform.getService(RoleManagerInternal.class).search(sRule, attrNames, searchParameters);
		} catch (AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new OrganizationManagerException("Roles of the rule could not be read: " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ membership rule

	public SearchRule getUserMembershipRule(String organizationKeyStr) throws OrganizationManagerException, AccessDeniedException {
		return rule(organizationKeyStr, MEMBERSHIP_RULE);
	}

	public String setUserMembershipRule(String organizationKeyStr, SearchRule sRule) throws OrganizationManagerException, AccessDeniedException {
		// The two-argument form always asks for the changelog entry.
		return setUserMembershipRule(organizationKeyStr, sRule, true);
	}

	/**
	 * Sets the rule of the organization's user members; when it is enabled, the organization's
	 * members are noted for the next evaluation.
	 */
	public String setUserMembershipRule(String organizationKeyStr, SearchRule sRule, boolean enableUserMembershipRule)
			throws OrganizationManagerException, AccessDeniedException {
		// setRule returns the normalized key, and that key is the one recorded in the changelog.
		String key = setRule(organizationKeyStr, MEMBERSHIP_RULE, sRule);
		if (enableUserMembershipRule) {
			// The entry is only written when the flag is set; setting the rule alone does not mark
			// the organization's users for evaluation.
			DynamicEvaluationChangelogHelper.createChangelogEntry(key, DynamicEvaluationChangelogHelper.RelationType.ORG_USER);
		}
		return key;
	}

	/**
	 * The users the rule selects (none without a rule).
	 */
	public List<User> previewDynamicUserMembership(String organizationKeyStr, SearchRule sRule, Set<String> attrNames,
			Map<String, Object> searchParameters) throws OrganizationManagerException, AccessDeniedException {
		// As with the role preview, the organization must exist even though the rule is evaluated
		// on its own.
		existing(organizationKeyStr);
		if (sRule == null) {
			return new ArrayList<User>();
		}
		try {
			// The parameters are copied into a new HashMap, as in getOrganizationMembers.
			return Platform.getService(UserManagerInternal.class).search(sRule, attrNames,
					searchParameters == null ? null : new HashMap<String, Object>(searchParameters));
		} catch (AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new OrganizationManagerException("Users of the rule could not be read: " + e.getMessage(), e);
		}
	}

	private SearchRule rule(String organizationKeyStr, String attribute) throws OrganizationManagerException, AccessDeniedException {
		Set<String> attrs = new HashSet<String>();
		attrs.add(attribute);
		// With isSearchKeyOrgKey false the string is taken as a key. Only the one rule attribute
		// is requested, and a missing value gives null.
		Object rule = getDetails(organizationKeyStr, attrs, false).getAttribute(attribute);
		// The stored value is cast to SearchRule, so a value of any other type raises
		// ClassCastException here.
		return (SearchRule) rule;
	}

	private String setRule(String organizationKeyStr, String attribute, SearchRule rule) throws OrganizationManagerException {
		// The key is checked and normalized before the write, and that normalized key is what both
		// rule setters return.
		String key = existing(organizationKeyStr);
		Map<String, Object> attributes = new HashMap<String, Object>();
		// A null rule is put into the map as a null value, so the map is not empty and update
		// still writes it.
		attributes.put(attribute, rule);
		update(key, attributes);
		return key;
	}

	/**
	 * Nothing to do: the organization's attributes are read from its entity definition on every
	 * use.
	 */
	public void setUdfInMds() {
	}

	// ------------------------------------------------------------------ create and modify

	/**
	 * Creates an active organization; its name is required and unique, its parent must exist and
	 * not be deleted.
	 */
	public String create(Organization organizationObj) throws OrganizationManagerException, AccessDeniedException {
		// The caller's attributes are copied, and any key among them is removed, so the store
		// assigns the new key.
		HashMap<String, Object> attributes = new HashMap<String, Object>(organizationObj.getAttributes());
		attributes.remove(KEY);
		Object name = attributes.get(NAME);
		if (name == null || name.toString().trim().length() == 0) {
			throw new OrganizationManagerException(NAME + " must be given");
		}
		// The name must be free among organizations that are not deleted; a deleted organization's
		// name can be reused. The comparison uses the name exactly as given, so leading and
		// trailing spaces count.
		if (!query("SELECT ACT_KEY FROM ACT WHERE ACT_NAME = ? AND (ACT_STATUS IS NULL OR ACT_STATUS <> ?)", name.toString(), DELETED).isEmpty()) {
			throw new OrganizationManagerException("Organization " + name + " already exists");
		}
		Object parent = attributes.get(PARENT);
		// existing throws when the parent key is unknown or not numeric. A deleted parent is
		// refused separately, because its row still exists.
		if (parent != null && DELETED.equals(statusOf(existing(parent.toString())))) {
			throw new OrganizationManagerException("Parent organization " + parent + " is deleted");
		}
		// The status is always set to Active, overriding any status the caller supplied.
		attributes.put(STATUS, ACTIVE);
		String key;
		try {
			key = IdentityStore.insert(ORG, columns(attributes));
		} catch (SQLException e) {
			throw new OrganizationManagerException("Organization " + name + " could not be created: " + e.getMessage(), e);
		}
		// its order, under which its users' processes are ordered, and its own process
		if (!new tcACT(XLDatabase.getInstance(), key, new byte[8]).orderOrganizationProcess()) {
			throw new OrganizationManagerException("The process of organization " + name + " could not be ordered");
		}
		return key;
	}

	public String modify(Organization organization) throws OrganizationManagerException, AccessDeniedException {
		// A KEY attribute, when present, takes precedence over the entity id when choosing the
		// organization to change.
		Object key = organization.getAttribute(KEY) != null ? organization.getAttribute(KEY) : organization.getEntityId();
		if (key == null) {
			throw new OrganizationManagerException("The organization to change is not named");
		}
		return modify(existing(key.toString()), new HashMap<String, Object>(organization.getAttributes()));
	}

	public String modify(String searchKeyField, Object searchKeyValue, HashMap<String, Object> mods)
			throws OrganizationManagerException, AccessDeniedException, SearchKeyNotUniqueException {
		// The organization is found by any unique field, asking only for its key. More than one
		// match raises SearchKeyNotUniqueException before anything is changed.
		return modify(getDetails(searchKeyField, searchKeyValue, keyOnly()).getEntityId(), new HashMap<String, Object>(mods));
	}

	/**
	 * Changes the organization; a new name stays unique, and a new parent must exist and not be the
	 * organization or one below it.
	 */
	private String modify(String key, HashMap<String, Object> attributes) throws OrganizationManagerException {
		// KEY is removed so an update can never rewrite the organization's key column.
		attributes.remove(KEY);
		if (DELETED.equals(statusOf(key))) {
			throw new OrganizationManagerException("Organization " + key + " is deleted");
		}
		Object name = attributes.get(NAME);
		if (name != null) {
			// Every live organization holding the new name is listed, and then this organization's
			// own key is removed, so re-saving its current name passes.
			List<String> holders = query("SELECT ACT_KEY FROM ACT WHERE ACT_NAME = ? AND (ACT_STATUS IS NULL OR ACT_STATUS <> ?)", name.toString(),
					DELETED);
			// The remove works because existing normalized the key to match ACT_KEY as the query
			// returns it.
			holders.remove(key);
			if (name.toString().trim().length() == 0 || !holders.isEmpty()) {
				throw new OrganizationManagerException("Organization name " + name + " is blank or taken");
			}
		}
		if (attributes.get(PARENT) != null) {
			String parent = existing(attributes.get(PARENT).toString());
			// A parent is refused when this organization is in the new parent's chain, which would
			// form a cycle. For example, org 5 with child 8 cannot take 8 as parent, since 8's
			// chain is [8, 5], and it cannot take 5 as its own parent either.
			if (getOrganizationChainForOrg(Long.parseLong(parent)).contains(Long.valueOf(key))) {
				throw new OrganizationManagerException("Organization " + parent + " cannot be the parent of organization " + key);
			}
		}
		update(key, attributes);
		return key;
	}

	private void update(String key, Map<String, Object> attributes) throws OrganizationManagerException {
		// An empty change returns before the permission check and the write.
		if (attributes.isEmpty()) {
			return;
		}
		try {
			// The permission check passes false here and true in delete; a refusal is reported as
			// "cannot be changed".
			if (!IdentityStore.allows(ORG, key, false)) {
				throw new OrganizationManagerException("Organization " + key + " cannot be changed");
			}
			IdentityStore.update(ORG, key, columns(attributes));
		} catch (SQLException e) {
			throw new OrganizationManagerException("Organization " + key + " could not be changed: " + e.getMessage(), e);
		}
	}

	private static Map<String, Object> columns(Map<String, Object> attributes) throws OrganizationManagerException {
		try {
			// Attribute names are mapped to ACT columns here, and an unknown or invalid attribute
			// becomes an OrganizationManagerException.
			return IdentityStore.toColumns(ORG, attributes);
		} catch (UnknownAttributeException | IllegalArgumentException e) {
			throw new OrganizationManagerException("Invalid organization attribute: " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ status

	public void delete(String organizationKeyStr, boolean forceDelete)
			throws OrganizationDeleteException, NoSuchOrganizationException, OrganizationAlreadyDeletedException,
			OrganizationDeleteSubOrgsExistException, OrganizationDeleteSubOrgsUsersExistException, OrganizationDeleteUsersExistException,
			OrganizationOrphanedPublishedEntitiesException, AccessDeniedException {
		// existingOrg raises NoSuchOrganizationException, which this method declares, rather than
		// the generic wrapper.
		String key = existingOrg(organizationKeyStr);
		if (DELETED.equals(statusOf(key))) {
			throw new OrganizationAlreadyDeletedException("Organization " + key + " is already deleted");
		}
		List<String> subOrgs = liveChildren(key);
		List<String> users = activeMembers(key, true);
		// The combined case is tested first, so an organization with both live children and live
		// users gets the most specific exception.
		if (!forceDelete && !subOrgs.isEmpty() && !users.isEmpty()) {
			throw new OrganizationDeleteSubOrgsUsersExistException("Organization " + key + " has organizations and users");
		}
		if (!forceDelete && !subOrgs.isEmpty()) {
			throw new OrganizationDeleteSubOrgsExistException("Organization " + key + " has organizations");
		}
		if (!forceDelete && !users.isEmpty()) {
			throw new OrganizationDeleteUsersExistException("Organization " + key + " has users");
		}
		try {
			for (String subOrg : subOrgs) {
				// Children are deleted with forcing, so the whole subtree and its users go,
				// deepest first, before this organization. A failure partway leaves the part
				// already deleted in place.
				delete(subOrg, true);
			}
			if (!users.isEmpty()) {
				// Users are deleted through the user manager before the organization's own
				// permission check. A refusal at that check therefore leaves those users deleted.
				Platform.getService(UserManagerInternal.class).delete(new ArrayList<String>(users), false);
			}
			if (!IdentityStore.allows(ORG, key, true)) {
				throw new OrganizationDeleteException("Organization " + key + " cannot be deleted");
			}
			// The row is kept and only its status changes. Publications scoped to it are then
			// removed so its roles no longer point at it.
			setStatus(key, DELETED);
			IdentityStore.execute("DELETE FROM ENTITY_PUBLICATION WHERE SCOPE_ID = ?", Long.valueOf(key));
		} catch (OrganizationDeleteException | AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new OrganizationDeleteException("Organization " + key + " could not be deleted: " + e.getMessage(), e);
		}
	}

	public void delete(String searchKeyField, Object searchKeyValue)
			throws OrganizationDeleteException, NoSuchOrganizationException, OrganizationAlreadyDeletedException,
			OrganizationDeleteSubOrgsExistException, OrganizationDeleteSubOrgsUsersExistException, OrganizationDeleteUsersExistException,
			AccessDeniedException, OrganizationOrphanedPublishedEntitiesException, SearchKeyNotUniqueException {
		delete(keyOf(searchKeyField, searchKeyValue), false);
	}

	/**
	 * Deletes the organization whose field has the value the map holds under the field's name.
	 */
	public void delete(String searchKeyField, Map<String, Object> searchKeyFieldValues)
			throws OrganizationDeleteException, NoSuchOrganizationException, OrganizationAlreadyDeletedException,
			OrganizationDeleteSubOrgsExistException, OrganizationDeleteSubOrgsUsersExistException, OrganizationDeleteUsersExistException,
			OrganizationOrphanedPublishedEntitiesException, AccessDeniedException {
		try {
			// The value is looked up in the map under the field's own name, so a map without that
			// entry searches for a null value.
			delete(keyOf(searchKeyField, searchKeyFieldValues.get(searchKeyField)), false);
		} catch (SearchKeyNotUniqueException e) {
			throw new OrganizationDeleteException(e.getMessage(), e);
		}
	}

	public OrganizationManagerBulkResult delete(Set<String> organizationKeys, boolean forceDelete)
			throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException {
		// Deletion stops at the first failure, and the organizations deleted before it stay
		// deleted. Success returns a new, empty bulk result.
		for (String key : organizationKeys) {
			try {
				delete(key, forceDelete);
			} catch (NoSuchOrganizationException | AccessDeniedException e) {
				throw e;
			} catch (Exception e) {
				throw new OrganizationStatusChangeException(e.getMessage(), e);
			}
		}
		return new OrganizationManagerBulkResult();
	}

	/**
	 * Deletes the organizations with the names.
	 */
	public OrganizationManagerBulkResult delete(Set<String> searchKeyFieldValues, Map<String, Object> searchParameters)
			throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException {
		Set<String> keys = new LinkedHashSet<String>();
		// All names are resolved to keys before any deletion, so an unknown name throws
		// NoSuchOrganizationException with nothing deleted yet.
		for (String name : searchKeyFieldValues) {
			try {
				keys.add(keyOf(NAME, name));
			} catch (SearchKeyNotUniqueException e) {
				throw new OrganizationStatusChangeException(e.getMessage(), e);
			}
		}
		return delete(keys, false);
	}

	public void disable(String organizationKeyStr, boolean forceDisable)
			throws OrganizationDisableException, NoSuchOrganizationException, OrganizationAlreadyDeletedException,
			OrganizationDisableSubOrgsExistException, OrganizationDisableSubOrgsUsersExistException, OrganizationDisableUsersExistException,
			AccessDeniedException {
		String key = existingOrg(organizationKeyStr);
		String status = statusOf(key);
		if (DELETED.equals(status)) {
			throw new OrganizationAlreadyDeletedException("Organization " + key + " is deleted");
		}
		if (DISABLED.equals(status)) {
			throw new OrganizationDisableException("Organization " + key + " is already disabled");
		}
		List<String> subOrgs = new ArrayList<String>();
		// Already-disabled children are skipped. Children with a null or Active status are the
		// ones that block or get disabled.
		for (String child : liveChildren(key)) {
			if (!DISABLED.equals(statusOf(child))) {
				subOrgs.add(child);
			}
		}
		// Only users whose status is Active count here, unlike delete, which counts every user not
		// deleted.
		List<String> users = activeMembers(key, false);
		if (!forceDisable && !subOrgs.isEmpty() && !users.isEmpty()) {
			throw new OrganizationDisableSubOrgsUsersExistException("Organization " + key + " has active organizations and users");
		}
		if (!forceDisable && !subOrgs.isEmpty()) {
			throw new OrganizationDisableSubOrgsExistException("Organization " + key + " has active organizations");
		}
		if (!forceDisable && !users.isEmpty()) {
			throw new OrganizationDisableUsersExistException("Organization " + key + " has active users");
		}
		try {
			for (String subOrg : subOrgs) {
				// Forced disabling recurses with forcing, so every non-disabled organization below
				// and their active users are disabled before this one.
				disable(subOrg, true);
			}
			if (!users.isEmpty()) {
				Platform.getService(UserManagerInternal.class).disable(new ArrayList<String>(users), false);
			}
			// The organization's own status is set last, after its children and users have been
			// handled.
			setStatus(key, DISABLED);
		} catch (OrganizationDisableException | AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new OrganizationDisableException("Organization " + key + " could not be disabled: " + e.getMessage(), e);
		}
	}

	public void disable(String searchKeyField, Object searchKeyValue)
			throws OrganizationDisableException, NoSuchOrganizationException, OrganizationAlreadyDeletedException,
			OrganizationDisableSubOrgsExistException, OrganizationDisableSubOrgsUsersExistException, OrganizationDisableUsersExistException,
			AccessDeniedException, SearchKeyNotUniqueException {
		disable(keyOf(searchKeyField, searchKeyValue), false);
	}

	public OrganizationManagerBulkResult disable(Set<String> organizationKeys, boolean forceDisable)
			throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException {
		for (String key : organizationKeys) {
			try {
				disable(key, forceDisable);
			} catch (NoSuchOrganizationException | AccessDeniedException e) {
				throw e;
			} catch (Exception e) {
				throw new OrganizationStatusChangeException(e.getMessage(), e);
			}
		}
		return new OrganizationManagerBulkResult();
	}

	/**
	 * Enables a disabled organization whose parent is active; cascadeEnable also enables the
	 * disabled organizations and users below it.
	 */
	public void enable(String organizationKeyStr, boolean cascadeEnable)
			throws OrganizationEnableException, OrganizationAlreadyDeletedException, NoSuchOrganizationException, AccessDeniedException {
		String key = existingOrg(organizationKeyStr);
		String status = statusOf(key);
		if (DELETED.equals(status)) {
			throw new OrganizationAlreadyDeletedException("Organization " + key + " is deleted");
		}
		if (!DISABLED.equals(status)) {
			throw new OrganizationEnableException("Organization " + key + " is not disabled");
		}
		// A null PARENT_KEY means a top-level organization, which needs no parent check. Any other
		// parent must be exactly Active, so a parent with a null status also blocks enabling.
		List<String> parent = query("SELECT PARENT_KEY FROM ACT WHERE ACT_KEY = ?", Long.valueOf(key));
		if (!parent.isEmpty() && parent.get(0) != null && !ACTIVE.equals(statusOf(parent.get(0)))) {
			throw new OrganizationEnableException("The parent of organization " + key + " is not active");
		}
		try {
			// The organization's own status is set before the cascade. Each child's enable call
			// checks that its parent is Active, and without this order every child would be
			// refused.
			setStatus(key, ACTIVE);
			if (cascadeEnable) {
				// Only disabled, non-deleted children are re-enabled, each with cascading, so the
				// whole disabled subtree below comes back.
				for (String child : liveChildren(key)) {
					if (DISABLED.equals(statusOf(child))) {
						enable(child, true);
					}
				}
				// Only users whose status is exactly Disabled are passed to the user manager.
				List<String> users = query("SELECT USR_KEY FROM USR WHERE ACT_KEY = ? AND USR_STATUS = ?", Long.valueOf(key), DISABLED);
				if (!users.isEmpty()) {
					Platform.getService(UserManagerInternal.class).enable(new ArrayList<String>(users), false);
				}
			}
		} catch (OrganizationEnableException | AccessDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw new OrganizationEnableException("Organization " + key + " could not be enabled: " + e.getMessage(), e);
		}
	}

	public void enable(String searchKeyField, Object searchKeyValue)
			throws OrganizationEnableException, OrganizationAlreadyDeletedException, NoSuchOrganizationException, AccessDeniedException,
			SearchKeyNotUniqueException {
		enable(keyOf(searchKeyField, searchKeyValue), false);
	}

	public OrganizationManagerBulkResult enable(Set<String> organizationKeys, boolean cascadeEnable)
			throws OrganizationStatusChangeException, NoSuchOrganizationException, AccessDeniedException {
		for (String key : organizationKeys) {
			try {
				enable(key, cascadeEnable);
			} catch (NoSuchOrganizationException | AccessDeniedException e) {
				throw e;
			} catch (Exception e) {
				throw new OrganizationStatusChangeException(e.getMessage(), e);
			}
		}
		return new OrganizationManagerBulkResult();
	}

	/**
	 * The column map is written directly as ACT_STATUS, bypassing columns and the permission check
	 * in update.
	 */
	private static void setStatus(String key, String status) throws SQLException {
		Map<String, Object> columns = new LinkedHashMap<String, Object>();
		columns.put("ACT_STATUS", status);
		IdentityStore.update(ORG, key, columns);
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The roles published to the organization, or with their hierarchy to one of its parents.
	 */
	private static Set<Long> availableRoles(String orgKey) throws OrganizationManagerException {
		Set<Long> roles = new LinkedHashSet<Long>();
		// The first chain entry is the organization itself, where every publication counts. For
		// parents, only publications made with INCLUDE_HIERARCHY = 1 count. For example, for org 8
		// under 5, a role published to 5 without the hierarchy flag is not included.
		boolean own = true;
		try {
			// A new instance is created only to call the chain walk from this static method; the
			// walk uses no instance state.
			for (Long org : new OrganizationManagerImpl().getOrganizationChainForOrg(Long.parseLong(orgKey))) {
				for (String role : IdentityStore.list(own ? "SELECT ENTITY_ID FROM ENTITY_PUBLICATION WHERE ENTITY_TYPE = ? AND SCOPE_ID = ?"
						: "SELECT ENTITY_ID FROM ENTITY_PUBLICATION WHERE ENTITY_TYPE = ? AND SCOPE_ID = ? AND INCLUDE_HIERARCHY = 1",
						IdentityStore.ROLE, org)) {
					roles.add(Long.valueOf(role));
				}
				own = false;
			}
		} catch (SQLException e) {
			throw new OrganizationManagerException("Roles of organization " + orgKey + " could not be read", e);
		}
		return roles;
	}

	private static Set<Long> descendants(Long orgKey) {
		Set<Long> found = new LinkedHashSet<Long>();
		List<Long> todo = new ArrayList<Long>();
		todo.add(orgKey);
		while (!todo.isEmpty()) {
			// Children are found breadth-first, one query per organization. found.add returning
			// false skips a key already seen, so a cycle cannot loop forever, and the starting key
			// is only included if a cycle leads back to it.
			for (String child : query("SELECT ACT_KEY FROM ACT WHERE PARENT_KEY = ?", todo.remove(0))) {
				if (found.add(Long.valueOf(child))) {
					todo.add(Long.valueOf(child));
				}
			}
		}
		return found;
	}

	/**
	 * The organizations right below the organization that are not deleted.
	 */
	private static List<String> liveChildren(String key) {
		// A child with a null status counts as live.
		return query("SELECT ACT_KEY FROM ACT WHERE PARENT_KEY = ? AND (ACT_STATUS IS NULL OR ACT_STATUS <> ?)", Long.valueOf(key), DELETED);
	}

	/**
	 * The keys of the organization's users that are not deleted (all), or that are active.
	 */
	private static List<String> activeMembers(String key, boolean all) {
		// With all set, every user not deleted counts, null status included. Without it, only
		// users whose status is exactly Active count.
		return all ? query("SELECT USR_KEY FROM USR WHERE ACT_KEY = ? AND (USR_STATUS IS NULL OR USR_STATUS <> ?)", Long.valueOf(key), DELETED)
				: query("SELECT USR_KEY FROM USR WHERE ACT_KEY = ? AND USR_STATUS = ?", Long.valueOf(key), ACTIVE);
	}

	private static String organizationOf(String userKey) {
		try {
			// A non-numeric user key gives null, and so does a user with no row.
			List<String> org = query("SELECT ACT_KEY FROM USR WHERE USR_KEY = ?", Long.valueOf(userKey.trim()));
			return org.isEmpty() ? null : org.get(0);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String statusOf(String key) {
		// Null is returned both for a missing row and for a null ACT_STATUS, and callers treat
		// either as not deleted and not disabled.
		List<String> status = query("SELECT ACT_STATUS FROM ACT WHERE ACT_KEY = ?", Long.valueOf(key));
		return status.isEmpty() ? null : status.get(0);
	}

	private String keyOf(String searchKeyField, Object searchKeyValue) throws NoSuchOrganizationException, SearchKeyNotUniqueException {
		List<Organization> found;
		try {
			// Any search failure is rethrown unchecked, because this method declares only the two
			// lookup exceptions.
			found = search(new SearchCriteria(searchKeyField, searchKeyValue, SearchCriteria.Operator.EQUAL), keyOnly(), null);
		} catch (Exception e) {
			throw new SuperRuntimeException(e);
		}
		if (found.isEmpty()) {
			throw new NoSuchOrganizationException("No organization with " + searchKeyField + " " + searchKeyValue);
		}
		if (found.size() > 1) {
			throw new SearchKeyNotUniqueException("More than one organization with " + searchKeyField + " " + searchKeyValue);
		}
		// The entity id is returned as stored, without going through existingOrg's normalization.
		return found.get(0).getEntityId();
	}

	/**
	 * The key of an existing organization.
	 */
	private static String existing(String key) throws OrganizationManagerException {
		try {
			return existingOrg(key);
		} catch (NoSuchOrganizationException e) {
			throw new OrganizationManagerException(e.getMessage(), e);
		}
	}

	private static String existingOrg(String key) throws NoSuchOrganizationException {
		try {
			// The key is trimmed and parsed, so " 007" is returned as "7". A null key or a
			// non-numeric one raises a RuntimeException that is caught below.
			Long number = Long.valueOf(key.trim());
			if (!query("SELECT ACT_KEY FROM ACT WHERE ACT_KEY = ?", number).isEmpty()) {
				return number.toString();
			}
		} catch (RuntimeException e) {
			// not a key: no such organization
		}
		// Every failure ends here, whether the key was unparsable or simply had no row.
		throw new NoSuchOrganizationException("No organization with key " + key);
	}

	private static Set<String> keyOnly() {
		Set<String> attrs = new HashSet<String>();
		attrs.add(KEY);
		return attrs;
	}

	private static SearchCriteria and(SearchCriteria first, SearchCriteria second) {
		// A null first criteria yields the second alone, so callers can pass optional caller
		// criteria first. The second must not be null.
		return first == null ? second : new SearchCriteria(first, second, SearchCriteria.Operator.AND);
	}

	private static List<String> query(String sql, Object... params) {
		try {
			return IdentityStore.list(sql, params);
		} catch (SQLException e) {
			// SQL errors become unchecked, so the helpers that use query declare no SQLException.
			throw new SuperRuntimeException(e);
		}
	}
}
