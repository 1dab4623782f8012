/*
 * Carries a batch of user keys, role keys, rule keys and a policy-evaluation flag into an
 * asynchronous task. When the task runs, it submits one orchestration against the RoleUser entity
 * for the stored operation. The constructor or the setters fill the state. The task framework then
 * reads getInstanceID and getCategory and calls execute, which copies each field into an
 * orchestration parameter.
 */
package oracle.iam.identity.usermgmt.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.platform.Platform;
import oracle.iam.platform.async.ManagedAsyncTask;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;

public class ASyncRoleGrantRevokeTask extends ManagedAsyncTask implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Category reported to the async framework for every instance of this task.
     */
    private static final String CATEGORY = "Rule Evaluation";

    private String operation;
    private ArrayList<String> userKeys;
    private ArrayList<Long> ruleKeys;
    private ArrayList<String> roles;
    private boolean roleGrantEvalPolicies;

    public ASyncRoleGrantRevokeTask(String operation ,ArrayList<String> userKeys, ArrayList<String> roles, ArrayList<Long> ruleKeys, boolean roleGrantEvalPolicies) {
        this.operation = operation;
        this.userKeys = userKeys;
        this.ruleKeys = ruleKeys;
        this.roles = roles;
        this.roleGrantEvalPolicies = roleGrantEvalPolicies;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setUserKeys(ArrayList<String> userKeys) {
        this.userKeys = userKeys;
    }

    public void setRuleKeys(ArrayList<Long> ruleKeys) {
        this.ruleKeys = ruleKeys;
    }

    public void setRoles(ArrayList<String> roles) {
        this.roles = roles;
    }

    public void setRoleGrantEvalPolicies(boolean roleGrantEvalPolicies) {
        this.roleGrantEvalPolicies = roleGrantEvalPolicies;
    }

    @Override
    public String getInstanceID() {
        // The first user key stands for the whole task, so userKeys must hold at least one entry;
        // an empty list makes this throw IndexOutOfBoundsException.
        return userKeys.get(0);
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public void execute() {
        final String METHOD_NAME = "execute";
        __.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "Processing AsyncTask for user with key:" + userKeys.get(0));
        OrchestrationTarget target = new EntityOrchestration("RoleUser");
        Orchestration orch = new Orchestration(operation, true, target);
        // Every user key becomes a target id, and the same list is also passed whole as the
        // userKeys parameter.
        orch.setTargetUserIds(userKeys.toArray(new String[0]));
        orch.addParameter("userKeys", userKeys);
        orch.addParameter("roleKeys", this.roles);
        orch.addParameter(RoleManagerConstants.ROLE_GRANT_RULE_KEY, this.ruleKeys);
        // Rule keys and the evaluate_policies flag are passed unchanged as orchestration
        // parameters next to the role keys.
        orch.addParameter("evaluate_policies", this.roleGrantEvalPolicies);
        __.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "Submitting " + operation + "orchestration request for user with key:" + userKeys.get(0));
        // Submission goes through the platform's OrchestrationEngine service; both log lines name
        // only the first user even when several are targeted.
        Platform.getService(OrchestrationEngine.class).orchestrate(orch);
    }
}
