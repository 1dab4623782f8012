package oracle.iam.platform.workflowservice.impl;

import oracle.iam.platform.workflowservice.api.WorkflowService;
import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;
import oracle.iam.platform.workflowservice.vo.ApprovalTask;

/**
 * Stand-in for the workflow server's task query service, over the tasks BPELProvider started.
 * No task of this stand-in is assigned to anyone.
 */
public class WorkflowServiceImpl implements WorkflowService {

    @Override
    public boolean isApprovalTaskAssigned(String taskUid, boolean onlyAssignedToUser) throws IAMWorkflowException {
        return false;
    }

    @Override
    public ApprovalTask[] getApprovalTasks(String taskUid, boolean onlyPending, boolean onlyAssigned)
            throws IAMWorkflowException {
        BPELProvider.Task task = BPELProvider.TASKS.get(taskUid);
        if (null == task || (onlyPending && !"ASSIGNED".equals(task.state)) || onlyAssigned) {
            return new ApprovalTask[0];
        }
        return new ApprovalTask[] { new ApprovalTask(taskUid, null, "User") };
    }
}
