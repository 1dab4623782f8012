package oracle.iam.platform.workflowservice.api;

import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;
import oracle.iam.platform.workflowservice.vo.WorkflowDefinition;

/**
 * The workflow definitions the program knows, with the human tasks of each.
 */
public interface WorkflowRepository {

    /**
     * Registers the definition, or updates the human tasks of the registered one.
     */
    void updateHumanTaskURI(WorkflowDefinition definition) throws IAMWorkflowException;
}
