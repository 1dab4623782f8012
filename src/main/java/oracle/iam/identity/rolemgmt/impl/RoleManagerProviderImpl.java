/*
 * Adapts the internal role, user and organization managers to two authorization role-provider
 * interfaces. Each method fetches the manager it needs from Platform at call time and asks it one
 * question. Any failure is rethrown as AuthzSpiRuntimeException naming the key involved. Attribute
 * sets handed to the managers are built fresh by attrs(). isRoleAccessibleToUser chains the grant
 * check, the owner check and an organization lookup, and stops at the first true answer.
 */
package oracle.iam.identity.rolemgmt.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.spi.AuthzSpiRuntimeException;

/**
 * The role plug-in of the authorization: role grants, hierarchy and owners over the role
 * manager, for the obligations (authz.spi) and the admin-role checks (authopss.spi).
 */
public class RoleManagerProviderImpl implements oracle.iam.platform.authz.spi.RoleManagerProvider,
		oracle.iam.platform.authopss.spi.RoleManagerProvider {

	/**
	 * Role attribute whose value is compared, as text, with the user key in isUserOwnerOf.
	 */
	private static final String OWNER_KEY = "Role Owner Key";

	public boolean isRoleGranted(String roleKey, String userKey, boolean hierarchyAware) {
		try {
			return roles().isRoleGranted(roleKey, userKey, hierarchyAware);
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Roles of user " + userKey + " could not be read", e);
		}
	}

	/**
	 * The role and the roles below it.
	 */
	public List<String> getHierarchyRoleKeys(String roleKey) {
		List<String> keys = new ArrayList<String>();
		// The role itself goes first, so the list is never empty even when no roles lie below it.
		keys.add(roleKey);
		try {
			// With children A and B under R, the result is [R, A, B], the children in the order
			// the manager returns them.
			for (Role child : roles().getRoleChildren(roleKey, true)) {
				keys.add(child.getEntityId());
			}
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Roles below role " + roleKey + " could not be read", e);
		}
		return keys;
	}

	public boolean isUserOwnerOf(String roleKey, String userKey) {
		Object owner;
		try {
			owner = roles().getDetails(roleKey, attrs(OWNER_KEY)).getAttribute(OWNER_KEY);
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Role " + roleKey + " could not be read", e);
		}
		// A role with no owner attribute has no owner. Otherwise the stored value is compared by
		// its text, and a null userKey never matches.
		return owner != null && owner.toString().equals(userKey);
	}

	public List<String> getUserMemberships(String userKey, boolean hierarchyAware) {
		List<String> keys = new ArrayList<String>();
		try {
			for (Role role : roles().getUserMemberships(userKey, hierarchyAware)) {
				keys.add(role.getEntityId());
			}
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Roles of user " + userKey + " could not be read", e);
		}
		return keys;
	}

	public String resolveRoleNameToKey(String roleName) {
		try {
			// Looks the role up by name and requests only its key attribute; the key is then read
			// from the entity id.
			return roles().getDetails(RoleManagerConstants.ROLE_NAME, roleName, attrs(RoleManagerConstants.ROLE_KEY))
					.getEntityId();
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Role " + roleName + " could not be read", e);
		}
	}

	public void grantRole(String userId, String roleKey) {
		try {
			// The role key goes to the manager as a one-element set.
			roles().grantRole(userId, attrs(roleKey));
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Role " + roleKey + " could not be granted to user " + userId, e);
		}
	}

	public void revokeRole(String userId, String roleKey) {
		try {
			roles().revokeRoleGrant(userId, attrs(roleKey));
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Role " + roleKey + " could not be revoked from user " + userId, e);
		}
	}

	public boolean isRoleGrantedToUser(String userId, String roleKey) {
		// Counts direct grants only, because hierarchyAware is false, unlike the check in
		// isRoleAccessibleToUser.
		return isRoleGranted(roleKey, userId, false);
	}

	/**
	 * Whether the role is granted to the user (directly or through a role below it), owned by the
	 * user, or available to the user's organization.
	 */
	public boolean isRoleAccessibleToUser(String userId, String roleKey) {
		// A grant through the hierarchy or ownership returns true before any user or organization
		// is read.
		if (isRoleGranted(roleKey, userId, true) || isUserOwnerOf(roleKey, userId)) {
			return true;
		}
		try {
			// Reads only the user's organization attribute.
			String org = Platform.getService(UserManagerInternal.class)
					.getDetails(userId, attrs(UserManagerConstants.AttributeName.USER_ORGANIZATION.getId()), false).getOrganizationKey();
			// A user without an organization key yields false rather than an exception.
			return org != null && Platform.getService(OrganizationManagerInternal.class).isRoleAvailableTo(org, roleKey);
		} catch (Exception e) {
			throw new AuthzSpiRuntimeException("Organization of user " + userId + " could not be read", e);
		}
	}

	private static RoleManagerInternal roles() {
		// Looked up on every call; no reference is kept in the instance.
		return Platform.getService(RoleManagerInternal.class);
	}

	/** A modifiable set of the one name (the managers may add to it). */
	private static Set<String> attrs(String name) {
		return new HashSet<String>(Collections.singleton(name));
	}
}
