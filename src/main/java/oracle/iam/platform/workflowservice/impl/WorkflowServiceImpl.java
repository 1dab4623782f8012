package oracle.iam.platform.workflowservice.impl;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.workflowservice.api.WorkflowService;
import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;
import oracle.iam.platform.workflowservice.vo.ApprovalTask;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The workflow service's task queries, over the tasks the workflow server (BPELProvider) started:
 * each is assigned to the reviewer its payload names. The caller is the user the work runs for.
 */
public class WorkflowServiceImpl implements WorkflowService {

    /**
     * Whether the pending task is assigned to the caller; unless onlyAssignedToUser, also whether
     * it is assigned to a role (a group) the caller holds.
     */
    @Override
    public boolean isApprovalTaskAssigned(String taskUid, boolean onlyAssignedToUser) throws IAMWorkflowException {
        BPELProvider.Task task = BPELProvider.TASKS.get(taskUid);
        String caller = ContextManager.getOIMUser();
        if (null == task || !"ASSIGNED".equals(task.state) || null == task.assignee || null == caller) {
            return false;
        }
        if (task.assignee.equalsIgnoreCase(caller)) {
            return true;
        }
        return !onlyAssignedToUser && new JdbcTemplate(Platform.getOperationalDS()).queryForObject("SELECT COUNT(*) FROM USG"
            + " JOIN UGP ON UGP.UGP_KEY = USG.UGP_KEY JOIN USR ON USR.USR_KEY = USG.USR_KEY"
            + " WHERE UGP.UGP_NAME = ? AND UPPER(USR.USR_LOGIN) = UPPER(?)", Integer.class, task.assignee, caller) > 0;
    }

    /**
     * The task with its assignee, a group where the assignee names a role: only a pending one if
     * asked, only one assigned to the caller if asked.
     */
    @Override
    public ApprovalTask[] getApprovalTasks(String taskUid, boolean onlyPending, boolean onlyAssigned)
            throws IAMWorkflowException {
        BPELProvider.Task task = BPELProvider.TASKS.get(taskUid);
        if (null == task || (onlyPending && !"ASSIGNED".equals(task.state))
            || (onlyAssigned && (null == task.assignee || !task.assignee.equalsIgnoreCase(ContextManager.getOIMUser())))) {
            return new ApprovalTask[0];
        }
        boolean group = null != task.assignee && new JdbcTemplate(Platform.getOperationalDS()).queryForObject(
            "SELECT COUNT(*) FROM UGP WHERE UGP_NAME = ?", Integer.class, task.assignee) > 0;
        return new ApprovalTask[] { new ApprovalTask(taskUid, task.assignee, group ? "Group" : "User") };
    }
}
