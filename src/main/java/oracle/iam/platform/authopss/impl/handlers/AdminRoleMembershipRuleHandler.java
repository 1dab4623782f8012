package oracle.iam.platform.authopss.impl.handlers;

import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleServiceInternal;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Post-process handler of the SET_MEMBERSHIP_RULE orchestration of an admin role, which the admin
 * role service starts when it creates or modifies a role (parameter AdminRoles: the role). The
 * role is read again as it is stored, with its membership rule and rule scopes, and its rule is
 * evaluated: the users the rule selects become members in each rule scope, and the rule-based
 * members it no longer selects are removed.
 */
public class AdminRoleMembershipRuleHandler implements PostProcessHandler {

    @Override
    public EventResult execute(long processId, long eventId, Orchestration orchestration) {
        // The AdminRoles parameter must be set: a missing role fails with NullPointerException at
        // getRoleId.
        AdminRole role = (AdminRole) orchestration.getParameters().get(PolicyConstants.Resources.ADMIN_ROLES.getId());
        AdminRoleServiceInternal service = Platform.getService(AdminRoleServiceInternal.class);
        // Read again by key so that the rule and rule scopes evaluated are the stored ones, not
        // those of the parameter's role.
        AdminRole stored = service.getAdminRoleForID(String.valueOf(role.getRoleId()));
        // With no stored role for that key nothing is evaluated, and the event still succeeds.
        if (stored != null) {
            service.evaluateMemRule(stored);
        }
        return new EventResult();
    }

    @Override
    public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
        // This handler does nothing for bulk orchestrations.
        return null;
    }

    @Override
    public void initialize(HashMap<String, String> parameters) {
    }

    @Override
    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return false;
    }

    @Override
    public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
    }
}
