// Stand-in for the workflow client's task metadata service.
package oracle.bpel.services.workflow.metadata;

import java.util.List;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.metadata.taskattributes.model.TaskAttribute;
import oracle.bpel.services.workflow.metadata.taskdefinition.model.TaskDefinition;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public interface ITaskMetadataService {

    List<TaskAttribute> getTaskAttributes(IWorkflowContext context) throws WorkflowException;

    TaskDefinition getTaskDefinitionById(IWorkflowContext context, String id) throws WorkflowException;
}
