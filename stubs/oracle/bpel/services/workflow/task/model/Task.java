// Stand-in for the workflow client's Task (a workflow task).
package oracle.bpel.services.workflow.task.model;

public class Task {

    private final SystemAttributes systemAttributes;
    private final String identificationKey;
    private final String title;

    public Task(String taskId, String identificationKey, String title) {
        this.systemAttributes = new SystemAttributes(taskId);
        this.identificationKey = identificationKey;
        this.title = title;
    }

    public SystemAttributes getSystemAttributes() {
        return systemAttributes;
    }

    public String getIdentificationKey() {
        return identificationKey;
    }

    public String getTitle() {
        return title;
    }

    public static class SystemAttributes {

        private final String taskId;

        SystemAttributes(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
