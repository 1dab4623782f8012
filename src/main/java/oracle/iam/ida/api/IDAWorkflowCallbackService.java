/*
 * Declares one callback for each workflow event on a remediation task. Each callback is keyed by
 * the violation id, and every method may throw any exception to the caller.
 */
package oracle.iam.ida.api;

import oracle.iam.platform.annotations.Service;

/**
 * Takes the workflow's callbacks on policy violation remediation tasks: the methods of
 * IDAWorkflowCallbackServiceExtended without their trailing context argument.
 */
@Service
public interface IDAWorkflowCallbackService {

    /**
     * Only assign and proxy also receive the key of a managed object instance.
     */
    void assignPolicyViolationCallback(String violationId, String action, String comment, String managedObjectInstanceKey) throws Exception;

    void claimPolicyViolationCallback(String violationId, String action, String actionComment) throws Exception;

    /**
     * Completion takes comments only, with no action argument.
     */
    void completePolicyViolationCallback(String violationId, String actionComments) throws Exception;

    void escalatePolicyViolationCallback(String violationId, String action, String actionComment) throws Exception;

    /**
     * Expiry takes no comment, only the action.
     */
    void expirePolicyViolationCallback(String violationId, String action) throws Exception;

    void proxyPolicyViolationCallback(String violationId, String action, String actionComment, String managedObjectInstanceKey) throws Exception;

    void releasePolicyViolationCallback(String violationId, String action, String actionComment) throws Exception;

    void routePolicyViolationCallback(String violationId, String action, String actionComment) throws Exception;
}
