package oracle.iam.platform.authopss.impl.handlers;

import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.util.rules.RuleProcessingResult;
import oracle.iam.platform.authopss.util.rules.RuleProcessorEngine;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Post-process handler of the CREATE and MODIFY orchestrations of a user (target: the user's key),
 * which the user manager, the legacy user operations and the organization tasks start after they
 * save a user, its status and lock too (a bulk one: for each of its target users): the user
 * joins the admin roles whose membership rule it now satisfies, in each of their rule scopes, and
 * leaves the rule-based memberships whose rule it no longer satisfies.
 */
public class UserAdminRoleRuleHandler implements PostProcessHandler {

    @Override
    public EventResult execute(long processId, long eventId, Orchestration orchestration) {
        // an orchestration without the user's key is one whose action makes the user through the
        // user manager, which starts its own orchestration with the key
        evaluate(orchestration.getTarget().getEntityId(), orchestration);
        return new EventResult();
    }

    /**
     * Each user the bulk orchestration is for joins and leaves the roles as one user does.
     */
    @Override
    public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
        // A null key in the list is skipped by evaluate, like any other user without a key.
        for (String userKey : orchestration.getTargetUserIds()) {
            evaluate(userKey, orchestration);
        }
        return new BulkEventResult();
    }

    private void evaluate(final String userKey, AbstractGenericOrchestration orchestration) {
        // With no user key nothing is evaluated, and the event still succeeds.
        if (userKey != null) {
            // A shallow copy, taken before the transaction, is what the rule engine reads. Later
            // changes to the orchestration's parameter map do not reach it.
            final HashMap<String, Object> attributes = new HashMap<String, Object>(orchestration.getParameters());
            // the roles with a rule are read through a unit of work, which needs a transaction
            OIMTransactionManager txManager = Platform.getOIMTransactionManager();
            // REQUIRED joins a transaction already open on this thread, or else starts one. The
            // evaluation and both membership changes then commit or roll back together.
            txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
            txManager.executeTransaction(new OIMTransactionCallback<Boolean>() {
                @Override
                public Boolean process(TransactionStatus txStatus) {
                    RuleProcessingResult result = RuleProcessorEngine.evaluateAdminRolesForUser(userKey, attributes);
                    AdminRoleService service = Platform.getService(AdminRoleService.class);
                    // Both lists come from the one evaluation above; removals are applied before
                    // additions.
                    service.revokeAdminRoleMembershipsInBulk(result.getMembershipsToRemove());
                    service.addAdminRoleMembershipsInBulk(result.getMembershipsToAdd());
                    return Boolean.TRUE;
                }
            });
        }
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
