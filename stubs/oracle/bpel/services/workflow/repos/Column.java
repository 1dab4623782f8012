// Stand-in for the workflow client's task table Column.
package oracle.bpel.services.workflow.repos;

import oracle.bpel.services.workflow.WorkflowException;

public class Column {

    private final String name;

    private Column(String name) {
        this.name = name;
    }

    public static Column getColumn(String name) throws WorkflowException {
        if (name == null || name.isEmpty()) {
            throw new WorkflowException("No column name");
        }
        return new Column(name);
    }

    public String getName() {
        return name;
    }
}
