package oracle.iam.ida.impl;

import java.util.Collections;

import oracle.iam.ida.api.IDAWorkflowCallbackService;
import oracle.iam.ida.api.PolicyViolationManager;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.platform.Platform;

/**
 * Takes the workflow's callbacks on the remediation tasks of policy violations to the policy
 * violation manager, which keeps the violations: a task assigned, claimed, routed, escalated or
 * proxied to a remediator assigns the violation to him, a completed task completes it. The
 * workflow passes the task's id (action) and, where it has one, the remediator (comment) and his
 * type (managedObjectInstanceKey). An expired or released task leaves the violation as it is.
 */
public class IDAWorkflowCallbackServiceImpl implements IDAWorkflowCallbackService {

    public void assignPolicyViolationCallback(String violationId, String action, String comment, String managedObjectInstanceKey)
        throws Exception {
        // action, the task's id, is not passed on; only the violation, the remediator and his type
        // are.
        assign(violationId, comment, managedObjectInstanceKey);
    }

    public void claimPolicyViolationCallback(String violationId, String action, String actionComment) throws Exception {
        // Claim, escalate and route carry no remediator type, so the assignment gets a null type.
        assign(violationId, actionComment, null);
    }

    public void completePolicyViolationCallback(String violationId, String actionComments) throws Exception {
        // actionComments is not passed on.
        manager().completePolicyViolation(violationId);
    }

    public void escalatePolicyViolationCallback(String violationId, String action, String actionComment) throws Exception {
        assign(violationId, actionComment, null);
    }

    public void expirePolicyViolationCallback(String violationId, String action) throws Exception {
        // Only reads the violation; nothing about it is changed.
        manager().getDetails(violationId, null);
    }

    public void proxyPolicyViolationCallback(String violationId, String action, String actionComment, String managedObjectInstanceKey)
        throws Exception {
        assign(violationId, actionComment, managedObjectInstanceKey);
    }

    public void releasePolicyViolationCallback(String violationId, String action, String actionComment) throws Exception {
        manager().getDetails(violationId, null);
    }

    public void routePolicyViolationCallback(String violationId, String action, String actionComment) throws Exception {
        assign(violationId, actionComment, null);
    }

    private static void assign(String violationId, String remediator, String remediatorType) throws Exception {
        PolicyViolationManager manager = manager();
        // Reads the violation with null attrNames and wraps it in a one-element list, since the
        // manager assigns lists.
        manager.assignPolicyViolations(Collections.singletonList(manager.getDetails(violationId, null)), remediator,
                                       remediatorType(remediatorType));
    }

    /** The remediator type of the name, null for none or an unknown one. */
    private static Remediator.RemediatorType remediatorType(String name) {
        for (Remediator.RemediatorType type : Remediator.RemediatorType.values()) {
            // The match ignores case. equalsIgnoreCase(null) is false, so a null name falls
            // through to null.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    private static PolicyViolationManager manager() {
        return Platform.getService(PolicyViolationManager.class);
    }
}
