/*
 * Declares the two task queries that WorkflowServiceImpl answers from the tasks BPELProvider
 * started. Both report failures as IAMWorkflowException.
 */
package oracle.iam.platform.workflowservice.api;

import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;
import oracle.iam.platform.workflowservice.vo.ApprovalTask;

/**
 * Reads the approval tasks of the workflow server.
 */
public interface WorkflowService {

    /**
     * WorkflowServiceImpl returns true only for a task whose state is ASSIGNED.
     */
    boolean isApprovalTaskAssigned(String taskUid, boolean onlyAssignedToUser) throws IAMWorkflowException;

    /**
     * WorkflowServiceImpl returns an empty array, never null, when no task passes the filters.
     */
    ApprovalTask[] getApprovalTasks(String taskUid, boolean onlyPending, boolean onlyAssigned)
            throws IAMWorkflowException;
}
