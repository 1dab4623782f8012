/*
 * Registers workflow definitions by name in one static map shared across instances, keeping the
 * first definition stored for each name.
 */
package oracle.iam.platform.workflowservice.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.iam.platform.workflowservice.api.WorkflowRepository;
import oracle.iam.platform.workflowservice.vo.WorkflowDefinition;

/**
 * The workflow definitions registered in this process, by name.
 */
public class WorkflowRepositoryImpl implements WorkflowRepository {

    private static final Map<String, WorkflowDefinition> DEFINITIONS = new ConcurrentHashMap<String, WorkflowDefinition>();

    @Override
    public void updateHumanTaskURI(WorkflowDefinition definition) {
        // putIfAbsent checks and inserts in one atomic step; a non-null result is the earlier
        // definition, which takes the new task list instead of being replaced.
        WorkflowDefinition registered = DEFINITIONS.putIfAbsent(definition.getName(), definition);
        if (null != registered) {
            registered.setListOfTasks(definition.getListOfTasks());
        }
    }
}
