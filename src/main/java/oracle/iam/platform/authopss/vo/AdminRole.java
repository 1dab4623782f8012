package oracle.iam.platform.authopss.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.SearchRule;

/**
 * An admin role (row of ADMIN_ROLE): its id, name, display name, description, whether it is
 * scoped to organizations and whether it is custom (made by an administrator rather than
 * shipped). A custom role carries its capabilities; a role may carry a membership rule, with the
 * organization scopes the rule grants in, whose evaluation can be put off.
 */
public class AdminRole implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private Long roleId;
    private String roleName;
    private String roleDisplayName;
    private String roleDescription;
    private boolean scoped;
    private boolean custom;
    /**
     * Starts as an empty list, not null. setCapabilities replaces it as given, null included.
     */
    private List<Capability> capabilities = new ArrayList<Capability>();
    private SearchRule membershipRule;
    /**
     * Starts empty, like capabilities. This is the role's own list and is separate from
     * AdminRoleVO.getAdminRoleRuleScopes.
     */
    private List<AdminRoleRuleScope> memRuleScopes = new ArrayList<AdminRoleRuleScope>();
    private boolean evaluateMembershipRuleLater;

    public AdminRole() {
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleDisplayName() {
        return roleDisplayName;
    }

    public void setRoleDisplayName(String roleDisplayName) {
        this.roleDisplayName = roleDisplayName;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }

    public boolean isScoped() {
        return scoped;
    }

    public void setScoped(boolean scoped) {
        this.scoped = scoped;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public List<Capability> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    public SearchRule getMembershipRule() {
        return membershipRule;
    }

    public void setMembershipRule(SearchRule membershipRule) {
        this.membershipRule = membershipRule;
    }

    public List<AdminRoleRuleScope> getMemRuleScopes() {
        return memRuleScopes;
    }

    public void setMemRuleScopes(List<AdminRoleRuleScope> memRuleScopes) {
        this.memRuleScopes = memRuleScopes;
    }

    /** Whether the membership rule is evaluated later, by a scheduled task, rather than on save. */
    public boolean isDelayedEvaluationSet() {
        return evaluateMembershipRuleLater;
    }

    public void setEvaluateMembershipRuleLater(boolean later) {
        this.evaluateMembershipRuleLater = later;
    }

    @Override
    public String toString() {
        // Shows only the id and name, e.g. AdminRole[7, R]. Capabilities and the membership rule
        // never appear in logs through this.
        return "AdminRole[" + roleId + ", " + roleName + "]";
    }
}
