package oracle.iam.platform.workflowservice.vo;

import java.io.Serializable;

/**
 * A human task of the workflow server, with whom it is assigned to (a user or a group).
 */
public class ApprovalTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String taskUid;
    private final String assignee;
    private final String assigneeType;

    /**
     * The object is immutable once built. assigneeType says whether assignee names a user or a
     * group, and WorkflowServiceImpl passes "User".
     */
    public ApprovalTask(String taskUid, String assignee, String assigneeType) {
        this.taskUid = taskUid;
        this.assignee = assignee;
        this.assigneeType = assigneeType;
    }

    public String getTaskUid() {
        return taskUid;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getAssigneeType() {
        return assigneeType;
    }
}
