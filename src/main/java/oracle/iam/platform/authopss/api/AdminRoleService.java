/*
 * Declares the admin-role operations that callers reach through Platform.getService. The @Service
 * here names no implementation, so getService loads
 * oracle.iam.platform.authopss.impl.AdminRoleServiceImpl by the api/impl naming rule. Because the
 * service is neither stateful nor cmt, it is created once and shared through a single proxy, and
 * its calls run without a platform transaction. Each call runs under the caller's context or, when
 * the thread has none, under one made for the client's login session and removed when the call
 * returns.
 */
package oracle.iam.platform.authopss.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.authopss.vo.Capability;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Admin roles, their capabilities and the users' memberships in them (per organization scope).
 * Every operation checks the calling user's access first, unless isAuthorizationRequired says
 * otherwise.
 */
@Service
public interface AdminRoleService {

    public List<AdminRole> getAdminRoles();

    /** The admin roles that can be granted in the organization scopeId. */
    public List<AdminRole> getAdminRoles(String scopeId);

    /**
     * Takes only a resource type; the overload below also takes a Capability.Type, and later ones
     * take either one PolicyConstants.Actions value or a list of action names as strings.
     */
    public List<Capability> getCapabilitiess(PolicyConstants.Resources resourceType);

    public List<Capability> getCapabilities(PolicyConstants.Resources resourceType, Capability.Type capType);

    /** The capabilities of the admin role with this name. */
    public List<Capability> getCapabilitiess(String adminRoleName);

    /**
     * Looks a capability up by resource type and action given as plain strings, rather than
     * through the PolicyConstants enums.
     */
    public Capability getCapability(String resourceType, String action);

    public Capability getCapabilityForID(String capabilityId);

    public List<Capability> getCapabilitiess(PolicyConstants.Resources resourceType, PolicyConstants.Actions action);

    public List<Capability> getCapabilities(PolicyConstants.Resources resourceType, List<String> actions);

    public List<AdminRole> getScopedAdminRoles();

    public List<AdminRole> getGlobalAdminRoles();

    public AdminRole getAdminRole(String roleName);

    public AdminRole getAdminRoleForID(String roleId);

    public AdminRoleVO getAdminRoleVO(String adminRoleId);

    /**
     * The only method here that declares a checked exception; the service proxy unwraps
     * InvocationTargetException, so whatever the implementation throws reaches the caller
     * unchanged.
     */
    public List<AdminRole> search(SearchCriteria sc, Map<String, Object> controlParams) throws Exception;

    /** Evaluates the role's membership rule and grants and revokes the memberships it gives. */
    public void evaluateMemRule(AdminRole role);

    public AdminRoleVO createAdminRole(AdminRoleVO adminRole);

    public void modifyAdminRole(AdminRoleVO adminRole);

    public boolean removeAdminRole(AdminRole adminRole);

    public boolean removeAdminRoles(List<String> roleIds);

    public AdminRoleMembership addAdminRoleMembership(AdminRoleMembership membership);

    public boolean removeAdminRoleMembership(AdminRoleMembership membership);

    public boolean updateRoleMemberships(AdminRoleMembership roleMembership);

    /**
     * Bulk grants take AdminRoleMembershipWithoutHierarchy items, unlike the single-membership
     * methods above; no transaction is opened around the call, since the interface leaves cmt
     * false.
     */
    public void addAdminRoleMembershipsInBulk(List<AdminRoleMembershipWithoutHierarchy> armList);

    public void revokeAdminRoleMembershipsInBulk(List<AdminRoleMembershipWithoutHierarchy> armList);

    /**
     * Three overloads follow: a list of user ids, one user id with includeHierarchy, and one user
     * id without it.
     */
    public List<AdminRoleMembership> listUsersMembership(List<String> lstUserId, String roleName, String scopeId,
                                                         boolean includeHierarchy, Map<String, Object> paramsMap);

    public List<AdminRoleMembership> listUsersMembership(String userId, String roleName, String scopeId,
                                                         boolean includeHierarchy, Map<String, Object> paramsMap);

    public List<AdminRoleMembership> listUsersMembership(String userId, String roleName, String scopeId,
                                                         Map<String, Object> paramsMap);

    /** The user's memberships, without any access check (for the authorization service itself). */
    public List<AdminRoleMembership> listUsersMembershipInternal(String userId, String roleName, String scopeId,
                                                                 boolean includeHierarchy);

    public List<AdminRoleMembership> listMembershipsInScope(String scopeId, String roleName, boolean includeHierarchy,
                                                            Map<String, Object> paramsMap);

    public List<AdminRoleMembership> listMembershipsForUserByRoleName(String userId, List<String> roleNames);

    public List<AdminRole> getAdminRolesForUser(String userId, Map<String, Object> paramsMap);

    public List<AdminRole> getAdminRolesForUser(String userId, Map<String, Object> paramsMap, SearchCriteria criteria);

    /**
     * Takes configParams as a HashMap rather than a Map; the WithScope variant below adds an
     * organization scopeId.
     */
    public List<String> getUsersAssigned(String adminRoleId, Set<String> retAttrs, HashMap<String, Object> configParams);

    public List<String> getUsersAssignedWithScope(String adminRoleId, Set<String> retAttrs,
                                                  HashMap<String, Object> configParams, String scopeId);

    /** Whether the operations check the calling user's access. */
    public boolean isAuthorizationRequired();
}
