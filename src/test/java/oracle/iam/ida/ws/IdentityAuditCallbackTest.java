/*
 * Tests the identity audit workflow callbacks against the started program. The first test inserts
 * an open violation row directly with SQL and drives it with IdentityAuditCallback: first an
 * assign, then a complete. It reads the result back through PolicyViolationManager. The second
 * test calls the callback service for a violation id that has no row.
 */
package oracle.iam.ida.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import oracle.iam.ida.api.IDAWorkflowCallbackService;
import oracle.iam.ida.api.PolicyViolationManager;
import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.Test;

/**
 * The workflow's callbacks on a violation's remediation task reach the policy violation manager:
 * an assigned task assigns the violation to the remediator, a completed one completes it, and
 * both are in its history.
 */
class IdentityAuditCallbackTest {

    @Test
    void assignedAndCompletedTasksAssignAndCompleteTheViolation() throws Exception {
        OIMServerSupport.start();
        // The violation is written straight into the table, so the test needs no scan to create
        // one. Its id "66001" ties together every later call.
        OIMServerSupport.execute("insert into ida_policy_violation (id, policy_name, status, entity_type, entity_id) values (?, ?, ?, ?, ?)",
                                 "66001", "SoD 66001", PolicyViolation.STATUS_OPEN, "User", "jdoe66001");
        IdentityAuditCallback callback = new IdentityAuditCallback();
        PolicyViolationManager violations = Platform.getService(PolicyViolationManager.class);

        // The last argument "User" sets the remediator type USER; assigning leaves the status
        // open.
        callback.taskAssign("66001", "task-66001", "mgr66001", "User");
        PolicyViolation assigned = violations.getDetails("66001", null);
        assertEquals("mgr66001", assigned.getRemediator());
        assertEquals(Remediator.RemediatorType.USER, assigned.getRemediatorType());
        assertEquals(PolicyViolation.STATUS_OPEN, assigned.getStatus());

        callback.taskComplete("66001", "task-66001");
        assertEquals(PolicyViolation.STATUS_COMPLETED, violations.getDetails("66001", null).getStatus());
        List<Map<String, Object>> history = violations.getActionHistory("66001", null);
        // The history lists actions in the order they were made: the assignment first, then the
        // completion.
        assertEquals("ASSIGN", history.get(0).get("ACTION"));
        assertEquals("COMPLETE", history.get(1).get("ACTION"));
    }

    @Test
    void aCallbackOnAnUnknownViolationFails() {
        OIMServerSupport.start();
        IDAWorkflowCallbackService callbacks = Platform.getService(IDAWorkflowCallbackService.class);
        // No violation row has id "66099", so the completion fails instead of being ignored.
        assertThrows(IDAEngineException.class, () -> callbacks.completePolicyViolationCallback("66099", "task-66099"));
    }
}
