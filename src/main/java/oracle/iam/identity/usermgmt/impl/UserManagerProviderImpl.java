/*
 * Single-user reads go through the private user helpers, which fetch only the named attributes
 * from UserManagerInternal and rethrow any failure as AuthzSpiRuntimeException; isUserActive alone
 * turns that into false. The management chain repeats that read once per manager, and the
 * admin-role update reads each published organization's name from OrganizationManagerInternal. No
 * state is kept between calls.
 */
package oracle.iam.identity.usermgmt.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeValues;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.authz.spi.AuthzSpiRuntimeException;

/**
 * The user plug-in of the authorization: user lookups over the user manager, for the
 * obligations (authz.spi) and the admin-role checks (authopss.spi).
 */
public class UserManagerProviderImpl implements oracle.iam.platform.authz.spi.UserManagerProvider,
		oracle.iam.platform.authopss.spi.UserManagerProvider {

	public boolean isUserManagerOf(long userKey, long managerKey, boolean hierarchyAware) {
		// The arguments are swapped: the internal call takes the manager key first.
		return users().isUserManagerOf(managerKey, userKey, hierarchyAware);
	}

	public boolean isUserActive(String userKey) {
		try {
			// Any failed read counts as not active.
			return AttributeValues.USER_STATUS_ACTIVE.getId().equals(user(userKey, AttributeName.STATUS.getId()).getStatus());
		} catch (AuthzSpiRuntimeException e) {
			return false;
		}
	}

	public Map<String, Object> getUserAttributesMap(String userId, Set<String> attrNames) {
		// Copies the attributes into a new map, so callers can change it without touching the
		// User.
		return new HashMap<String, Object>(user(userId, attrNames).getAttributes());
	}

	/**
	 * The user's manager, that one's manager and so on up the chain.
	 */
	public List<String> getManagementChainForUser(String userId) {
		List<String> chain = new ArrayList<String>();
		String manager = user(userId, AttributeName.MANAGER_KEY.getId()).getManagerKey();
		// Stops on no manager, a manager equal to the starting user, or a repeat. Example: A
		// reports to B and B to A; B is added, B's manager is A, which equals userId, so the chain
		// is [B].
		while (manager != null && !manager.equals(userId) && !chain.contains(manager)) {
			chain.add(manager);
			manager = user(manager, AttributeName.MANAGER_KEY.getId()).getManagerKey();
		}
		return chain;
	}

	/**
	 * Names the organizations the admin role is published to.
	 */
	public void updateAdminRoleForOwnerAndOrganizationScoping(AdminRoleVO adminRole) {
		if (adminRole.getAdminRolePublication() == null) {
			return;
		}
		for (EntityPublication publication : adminRole.getAdminRolePublication()) {
			// With no root scope, the publication's own scope becomes its root, so the name lookup
			// below has a key.
			if (publication.getRootScopeId() == null) {
				publication.setRootScopeId(publication.getScopeId());
			}
			try {
				Set<String> attrs = new HashSet<String>();
				attrs.add(OrganizationManagerConstants.AttributeName.ORG_NAME.getId());
				// Reads only the organization name attribute.
				publication.setRootScopeName((String) Platform.getService(OrganizationManagerInternal.class)
						.getDetails(publication.getRootScopeId(), attrs, false).getAttribute(OrganizationManagerConstants.AttributeName.ORG_NAME.getId()));
			} catch (Exception e) {
				// Stops at the first unreadable organization; earlier publications keep the names
				// already set.
				throw new AuthzSpiRuntimeException("Organization " + publication.getRootScopeId() + " could not be read", e);
			}
		}
	}

	private static User user(String userKey, String attribute) {
		Set<String> attrs = new HashSet<String>();
		attrs.add(attribute);
		return user(userKey, attrs);
	}

	private static User user(String userKey, Set<String> attrs) {
		try {
			// Any exception, checked or not, is wrapped, so callers see only
			// AuthzSpiRuntimeException on a failed read.
			return users().getDetails(userKey, attrs, false);
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("User " + userKey + " could not be read", e);
		}
	}

	private static UserManagerInternal users() {
		// Looks the service up on every call rather than holding it.
		return Platform.getService(UserManagerInternal.class);
	}
}
