/*
 * Gathers an admin role and its related data into one serializable object: the only constructor
 * sets the role, and the rule scopes, directly assigned user ids and publications are attached
 * afterwards through setters. Capabilities are not stored separately but are read through the
 * role.
 */
package oracle.iam.platform.authopss.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An admin role with what goes with it: its capabilities, the scopes of its membership rule, the
 * users given it directly, and the organizations it is published to.
 */
public class AdminRoleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private AdminRole adminRole;
    /**
     * Each list stays null until its setter is called, and each setter keeps the caller's list
     * itself rather than a copy.
     */
    private List<AdminRoleRuleScope> adminRoleRuleScopes;
    private List<String> userAssignedStatic;
    private List<EntityPublication> adminRolePublication;

    public AdminRoleVO(AdminRole adminRole) {
        this.adminRole = adminRole;
    }

    public AdminRole getAdminRole() {
        return adminRole;
    }

    public void setAdminRole(AdminRole adminRole) {
        this.adminRole = adminRole;
    }

    public List<Capability> getAdminRoleCapabilities() {
        // Null when the role is null, otherwise the result of the role's getCapabilities().
        return adminRole == null ? null : adminRole.getCapabilities();
    }

    public List<AdminRoleRuleScope> getAdminRoleRuleScopes() {
        return adminRoleRuleScopes;
    }

    public void setAdminRoleRuleScopes(List<AdminRoleRuleScope> adminRoleRuleScopes) {
        this.adminRoleRuleScopes = adminRoleRuleScopes;
    }

    public List<String> getUserAssignedStatic() {
        return userAssignedStatic;
    }

    public void setUserAssignedStatic(List<String> userAssignedStatic) {
        this.userAssignedStatic = userAssignedStatic;
    }

    public List<EntityPublication> getAdminRolePublication() {
        return adminRolePublication;
    }

    public void setAdminRolePublication(List<EntityPublication> adminRolePublication) {
        this.adminRolePublication = adminRolePublication;
    }
}
