/*
 * Serializable bean for one scope of an admin role's membership rule, tying a row key and a role
 * id to an organization id and a flag for child organizations; every field has a plain getter and
 * setter and nothing is checked.
 */
package oracle.iam.platform.authopss.vo;

import java.io.Serializable;

/**
 * An organization scope in which an admin role's membership rule grants the role.
 */
public class AdminRoleRuleScope implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long arrsKey;
    private Long adminRoleId;
    /**
     * A Long here, where AdminRoleMembership keeps its scope as a String.
     */
    private Long scopeId;
    private boolean hierarchicalScope;

    public Long getArrsKey() {
        return arrsKey;
    }

    public void setArrsKey(Long arrsKey) {
        this.arrsKey = arrsKey;
    }

    public Long getAdminRoleId() {
        return adminRoleId;
    }

    public void setAdminRoleId(Long adminRoleId) {
        this.adminRoleId = adminRoleId;
    }

    public Long getScopeId() {
        return scopeId;
    }

    public void setScopeId(Long scopeId) {
        this.scopeId = scopeId;
    }

    public boolean isHierarchicalScope() {
        return hierarchicalScope;
    }

    public void setHierarchicalScope(boolean hierarchicalScope) {
        this.hierarchicalScope = hierarchicalScope;
    }
}
