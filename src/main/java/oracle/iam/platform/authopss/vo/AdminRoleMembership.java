package oracle.iam.platform.authopss.vo;

import java.io.Serializable;

/**
 * A user's membership in an admin role (row of ADMIN_ROLE_MEMBERSHIP): the role, the user, and for
 * a scoped role the organization it is granted in (scope), the organization it was granted from
 * (root scope) and whether it reaches the scope's child organizations too.
 */
public class AdminRoleMembership implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private Long roleMembershipId;
    private AdminRole adminRole;
    private String userId;
    private String scopeId;
    private String rootScopeId;
    private boolean hierarchicalScope;

    public AdminRoleMembership() {
    }

    public Long getRoleMembershipId() {
        return roleMembershipId;
    }

    public void setRoleMembershipId(Long roleMembershipId) {
        this.roleMembershipId = roleMembershipId;
    }

    public AdminRole getAdminRole() {
        return adminRole;
    }

    public void setAdminRole(AdminRole adminRole) {
        this.adminRole = adminRole;
    }

    /** The id of the membership's admin role, null without a role. */
    public Long getAdminRoleId() {
        return adminRole == null ? null : adminRole.getRoleId();
    }

    /** The name of the membership's admin role, null without a role. */
    public String getAdminRoleName() {
        return adminRole == null ? null : adminRole.getRoleName();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    /**
     * Long.valueOf throws NumberFormatException if scopeId is not a decimal number. Null stays
     * null; "42" gives 42L.
     */
    public Long getScopeIdAsLong() {
        return scopeId == null ? null : Long.valueOf(scopeId);
    }

    /**
     * Writes the same field as setScopeId, as decimal text: 42L becomes "42".
     */
    public void setScopeIdAsLong(Long scopeId) {
        this.scopeId = scopeId == null ? null : scopeId.toString();
    }

    public String getRootScopeId() {
        return rootScopeId;
    }

    public void setRootScopeId(String rootScopeId) {
        this.rootScopeId = rootScopeId;
    }

    /**
     * Same conversion and NumberFormatException as getScopeIdAsLong, applied to the root scope.
     */
    public Long getRootScopeIdAsLong() {
        return rootScopeId == null ? null : Long.valueOf(rootScopeId);
    }

    public void setRootScopeIdAsLong(Long rootScopeId) {
        this.rootScopeId = rootScopeId == null ? null : rootScopeId.toString();
    }

    public boolean isHierarchicalScope() {
        return hierarchicalScope;
    }

    public void setHierarchicalScope(boolean hierarchicalScope) {
        this.hierarchicalScope = hierarchicalScope;
    }

    @Override
    public String toString() {
        // Goes through getAdminRoleName, so a membership without a role prints null instead of
        // throwing.
        return "AdminRoleMembership[" + roleMembershipId + ", " + getAdminRoleName() + ", user " + userId + ", scope "
                + scopeId + (hierarchicalScope ? " with children" : "") + "]";
    }
}
