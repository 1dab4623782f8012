package oracle.iam.platform.workflowservice.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.platform.workflowservice.api.WorkflowProvider;
import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;

/**
 * Stand-in for the workflow server's process engine: the instances started here are kept as open
 * human tasks in this process, until they are completed, closed or withdrawn. A task is assigned to
 * the reviewer its payload names, if any.
 */
public class BPELProvider implements WorkflowProvider {

    /** The reviewer element of a payload, with or without its CDATA section. */
    private static final Pattern REVIEWER = Pattern.compile(
        "<(?:\\w+:)?reviewer>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</(?:\\w+:)?reviewer>", Pattern.DOTALL);

    /** A human task of a started instance. */
    static final class Task {
        final String compositeName;
        final String payload;
        final String assignee;
        String state = "ASSIGNED";
        String outcome;
        String updatedBy;

        Task(String compositeName, String payload) {
            this.compositeName = compositeName;
            this.payload = payload;
            Matcher reviewer = REVIEWER.matcher(null == payload ? "" : payload);
            this.assignee = reviewer.find() ? reviewer.group(1) : null;
        }
    }

    static final Map<String, Task> TASKS = new ConcurrentHashMap<String, Task>();

    @Override
    public String initiate(String payload, String compositeName, String serviceName, String operationName,
            String payloadId, String flowId) {
        String key = UUID.randomUUID().toString();
        TASKS.put(key, new Task(compositeName, payload));
        return key;
    }

    @Override
    public void updateTask(String identificationKey, String user, String outcome) throws IAMWorkflowException {
        Task task = task(identificationKey);
        task.outcome = outcome;
        task.updatedBy = user;
        task.state = "COMPLETED";
    }

    @Override
    public void close(String identificationKey) throws IAMWorkflowException {
        task(identificationKey).state = "WITHDRAWN";
    }

    @Override
    public String getTaskTitle(String identificationKey) throws IAMWorkflowException {
        return task(identificationKey).compositeName;
    }

    @Override
    public Map<String, String> getTaskTitles(List<String> identificationKeys) throws IAMWorkflowException {
        Map<String, String> titles = new HashMap<String, String>();
        for (String key : identificationKeys) {
            titles.put(key, getTaskTitle(key));
        }
        return titles;
    }

    /**
     * No composite is deployed here, so none has human tasks.
     */
    @Override
    public String getAllHumanTasksForComposite(String compositeName) {
        return "";
    }

    @Override
    public void withdrawTasks(String taskName, boolean onlyPending, Map<String, String> payloadFilter) {
        for (Task task : TASKS.values()) {
            boolean matches = taskName.equals(task.compositeName) && (!onlyPending || "ASSIGNED".equals(task.state));
            for (String value : payloadFilter.values()) {
                matches &= null != task.payload && task.payload.contains(value);
            }
            if (matches) {
                task.state = "WITHDRAWN";
            }
        }
    }

    static Task task(String identificationKey) throws IAMWorkflowException {
        Task task = TASKS.get(identificationKey);
        if (null == task) {
            throw new IAMWorkflowException("No task " + identificationKey);
        }
        return task;
    }
}
