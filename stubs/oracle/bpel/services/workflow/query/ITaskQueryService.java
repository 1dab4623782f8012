// Stand-in for the workflow client's task query service.
package oracle.bpel.services.workflow.query;

import java.util.List;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.repos.Predicate;
import oracle.bpel.services.workflow.task.model.Task;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public interface ITaskQueryService {

    enum AssignmentFilter {
        /**
         * Only ALL here; the real client's filter also has MY and GROUP.
         */
        ALL
    }

    IWorkflowContext authenticate(String user, char[] password, String realm) throws WorkflowException;

    IWorkflowContext authenticateOnBehalfOf(IWorkflowContext adminContext, String user) throws WorkflowException;

    void destroyWorkflowContext(IWorkflowContext context) throws WorkflowException;

    List<Task> queryTasks(IWorkflowContext context, List<?> columns, List<?> optionalInfo, AssignmentFilter filter, String keywords,
        Predicate predicate, Object ordering, int start, int end) throws WorkflowException;
}
