// Stand-in for the workflow client's TaskAttribute (a task attribute and its column).
package oracle.bpel.services.workflow.metadata.taskattributes.model;

public class TaskAttribute {

    private final String attributeColumn;

    public TaskAttribute(String attributeColumn) {
        this.attributeColumn = attributeColumn;
    }

    public String getAttributeColumn() {
        return attributeColumn;
    }
}
