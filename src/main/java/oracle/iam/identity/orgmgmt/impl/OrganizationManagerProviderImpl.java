/*
 * Answers the authorization layer's organization questions by delegating to the
 * OrganizationManagerInternal service, which is looked up from Platform on every call so that
 * nothing is held between calls. The long-keyed methods pass their results straight through. The
 * String-keyed methods turn keys into text, drop an organization from its own parent chain and
 * merge several chains. Read failures in the list methods become AuthzSpiRuntimeException, while
 * isOrganizationActive answers false on any failure. Role availability is decided per organization
 * that has an available roles rule, and a membership rule is run as a user search that leaves out
 * deleted users.
 */
package oracle.iam.identity.orgmgmt.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants.AttributeName;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants.AttributeValue;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.spi.AuthzSpiRuntimeException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;

/**
 * The organization plug-in of the authorization: organization membership and the chains of parent
 * organizations over the organization manager, for the obligations (authz.spi) and the admin-role
 * checks (authopss.spi, which name keys as text).
 */
public class OrganizationManagerProviderImpl implements oracle.iam.platform.authz.spi.OrganizationManagerProvider,
		oracle.iam.platform.authopss.spi.OrganizationManagerProvider {

	/**
	 * getOrganizationsForRole fetches this attribute and skips every organization where it is
	 * null, without asking the service about those organizations.
	 */
	private static final String ROLES_RULE = OrganizationManagerConstants.ORGANIZATION_AVAILABLE_ROLES_RULE;

	/**
	 * The four long-keyed queries return the service's answer unchanged, and any runtime exception
	 * it throws reaches the caller unwrapped.
	 */
	public boolean isUserMemberof(long userKey, List<Long> organizationKeys, boolean hierarchyAware) {
		return orgs().isUserMemberof(userKey, organizationKeys, hierarchyAware);
	}

	public boolean isInSameOrganization(long firstUserKey, long secondUserKey) {
		return orgs().isInSameOrganization(firstUserKey, secondUserKey);
	}

	public List<Long> getOrganizationChainForUser(long userKey) {
		return orgs().getOrganizationChainForUser(userKey);
	}

	public List<Long> getOrganizationChainForOrg(long organizationKey) {
		return orgs().getOrganizationChainForOrg(organizationKey);
	}

	public List<Long> getAllOrganizations(Set<String> attributes, Map<String, Object> searchCriteria) {
		List<Long> keys = new ArrayList<Long>();
		try {
			// Entity ids are parsed with Long.valueOf, so a non-numeric id throws
			// NumberFormatException; the catch covers that too and wraps it like a read failure.
			for (Identity org : orgs().getAllOrganizations(attributes, searchCriteria)) {
				keys.add(Long.valueOf(org.getEntityId()));
			}
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Organizations could not be read", e);
		}
		return keys;
	}

	public boolean isOrganizationActive(String organizationKey) {
		try {
			// Only the status attribute is requested. Any exception, including a missing
			// organization, gives false, so a failed read counts as inactive.
			Object status = orgs().getDetails(organizationKey, attrs(AttributeName.ORG_STATUS.getId()), false)
					.getAttribute(AttributeName.ORG_STATUS.getId());
			// The constant is the receiver of equals, so a null status gives false instead of a
			// NullPointerException.
			return AttributeValue.ORG_STATUS_ACTIVE.getId().equals(status);
		} catch (Exception e) {
			return false;
		}
	}

	public Map<String, List<String>> getOrganizationChainForUser(String userId) {
		// LinkedHashMap keeps the membership order, mapping each organization to its parents only,
		// without itself.
		Map<String, List<String>> chains = new LinkedHashMap<String, List<String>>();
		for (String org : getOrganizationMembershipForUser(userId)) {
			chains.put(org, getOrganizationChainForOrg(org));
		}
		return chains;
	}

	public List<String> getOrganizationChainForOrgs(List<String> orgIds) {
		// The chains are merged in first-seen order with duplicates dropped; contains scans the
		// list, so the cost grows with the square of the total chain length. For example, A with
		// [P, R] and B with [Q, R] gives [P, R, Q].
		List<String> parents = new ArrayList<String>();
		for (String org : orgIds) {
			for (String parent : getOrganizationChainForOrg(org)) {
				if (!parents.contains(parent)) {
					parents.add(parent);
				}
			}
		}
		return parents;
	}

	/**
	 * The organization's parents, the nearest first.
	 */
	public List<String> getOrganizationChainForOrg(String orgId) {
		List<String> parents = new ArrayList<String>();
		// The id is trimmed before parsing, so " 12 " reads as 12. A non-numeric id throws
		// NumberFormatException, which is not wrapped here.
		for (Long org : orgs().getOrganizationChainForOrg(Long.parseLong(orgId.trim()))) {
			// This removes the organization itself if the service's chain contains it, compared as
			// decimal text against the trimmed id: [12, 5, 1] for "12" gives ["5", "1"].
			if (!org.toString().equals(orgId.trim())) {
				parents.add(org.toString());
			}
		}
		return parents;
	}

	public List<String> getOrganizationMembershipForUser(String userId) {
		List<String> keys = new ArrayList<String>();
		try {
			for (Organization org : orgs().getUserMemberships(userId, attrs(AttributeName.ID_FIELD.getId()), null, null)) {
				keys.add(org.getEntityId());
			}
		} catch (Exception e) {
			// The user id goes into the message so the failing lookup can be found. The cause is
			// kept.
			throw new AuthzSpiRuntimeException("Organizations of user " + userId + " could not be read", e);
		}
		return keys;
	}

	/**
	 * The organizations whose available roles rule selects the role.
	 */
	public List<String> getOrganizationsForRole(String roleId) {
		List<String> keys = new ArrayList<String>();
		try {
			// All organizations are read with only the rule attribute, then there is one
			// availability call per organization that has a rule, so the cost grows with the
			// number of organizations.
			for (Identity org : orgs().getAllOrganizations(attrs(ROLES_RULE), null)) {
				if (org.getAttribute(ROLES_RULE) != null && orgs().isRoleDynamicallyAvailableTo(org.getEntityId(), roleId)) {
					keys.add(org.getEntityId());
				}
			}
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Organizations of role " + roleId + " could not be read", e);
		}
		return keys;
	}

	public List<String> evaluateMembershipRule(SearchRule rule) {
		List<String> keys = new ArrayList<String>();
		try {
			// The caller's rule is ANDed with status not equal to deleted, and only the user key
			// is requested. The result holds each matching user's id.
			SearchCriteria notDeleted = new SearchCriteria(UserManagerConstants.AttributeName.STATUS.getId(),
					UserManagerConstants.AttributeValues.USER_STATUS_DELETED.getId(), SearchCriteria.Operator.NOT_EQUAL);
			for (User user : Platform.getService(UserManagerInternal.class).search(
					new SearchCriteria(rule, notDeleted, SearchCriteria.Operator.AND),
					attrs(UserManagerConstants.AttributeName.USER_KEY.getId()), null)) {
				keys.add(user.getId());
			}
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Users of the rule could not be read", e);
		}
		return keys;
	}

	/**
	 * There is no cached reference, so each call uses whatever service Platform returns at that
	 * moment.
	 */
	private static OrganizationManagerInternal orgs() {
		return Platform.getService(OrganizationManagerInternal.class);
	}

	/** A modifiable set of the one name (the managers may add to it). */
	private static Set<String> attrs(String name) {
		return new HashSet<String>(Collections.singleton(name));
	}
}
