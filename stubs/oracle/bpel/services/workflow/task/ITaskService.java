// Stand-in for the workflow client's task service.
package oracle.bpel.services.workflow.task;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public interface ITaskService {

    void withdrawTask(IWorkflowContext context, String taskId) throws WorkflowException;
}
