// Stand-in for the workflow client: the services of a workflow server.
package oracle.bpel.services.workflow.client;

import oracle.bpel.services.workflow.metadata.ITaskMetadataService;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.bpel.services.workflow.task.ITaskService;
import oracle.bpel.services.workflow.user.IUserMetadataService;

public interface IWorkflowServiceClient {

    ITaskQueryService getTaskQueryService();

    ITaskService getTaskService();

    ITaskMetadataService getTaskMetadataService();

    IUserMetadataService getUserMetadataService();
}
