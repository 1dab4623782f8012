// Stand-in for the workflow client's TaskDefinition (a deployed task definition).
package oracle.bpel.services.workflow.metadata.taskdefinition.model;

public class TaskDefinition {

    private final String targetNamespace;

    public TaskDefinition(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }
}
