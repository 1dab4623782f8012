/*
 * Carries two lists from rule evaluation to UserAdminRoleRuleHandler, which revokes the removals
 * before granting the additions, both in one transaction.
 */
package oracle.iam.platform.authopss.util.rules;

import java.util.List;

import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy;

/**
 * What evaluating admin-role membership rules gives: the rule-based memberships to add and those
 * to remove.
 */
public class RuleProcessingResult {

    private final List<AdminRoleMembershipWithoutHierarchy> membershipsToAdd;
    private final List<AdminRoleMembershipWithoutHierarchy> membershipsToRemove;

    /**
     * Keeps the given lists as they are, without copying or null checks, so the caller shares them
     * with this object.
     */
    public RuleProcessingResult(List<AdminRoleMembershipWithoutHierarchy> membershipsToAdd,
                                List<AdminRoleMembershipWithoutHierarchy> membershipsToRemove) {
        this.membershipsToAdd = membershipsToAdd;
        this.membershipsToRemove = membershipsToRemove;
    }

    public List<AdminRoleMembershipWithoutHierarchy> getMembershipsToAdd() {
        return membershipsToAdd;
    }

    public List<AdminRoleMembershipWithoutHierarchy> getMembershipsToRemove() {
        return membershipsToRemove;
    }
}
