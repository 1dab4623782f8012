package oracle.iam.platform.workflowservice.api;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;

/**
 * Starts workflow instances on the workflow server and acts on their human tasks, which are
 * identified by an identification key.
 */
public interface WorkflowProvider {

    /**
     * Starts an instance of the composite's service operation with the payload; gives the
     * identification key of its task.
     */
    String initiate(String payload, String compositeName, String serviceName, String operationName,
            String payloadId, String flowId) throws IAMWorkflowException;

    /**
     * Every task method takes the identification key that initiate() returned. Here user is the
     * one acting on the task.
     */
    void updateTask(String identificationKey, String user, String outcome) throws IAMWorkflowException;

    void close(String identificationKey) throws IAMWorkflowException;

    String getTaskTitle(String identificationKey) throws IAMWorkflowException;

    /**
     * The titles are keyed by identification key.
     */
    Map<String, String> getTaskTitles(List<String> identificationKeys) throws IAMWorkflowException;

    /**
     * The names of the composite's human tasks, comma separated.
     */
    String getAllHumanTasksForComposite(String compositeName) throws IAMWorkflowException;

    /**
     * Withdraws the open tasks of that name whose payload has the given values.
     */
    void withdrawTasks(String taskName, boolean onlyPending, Map<String, String> payloadFilter)
            throws IAMWorkflowException;
}
