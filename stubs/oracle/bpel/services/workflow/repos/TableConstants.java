// Stand-in for the workflow client's task table columns.
package oracle.bpel.services.workflow.repos;

import oracle.bpel.services.workflow.WorkflowException;

public final class TableConstants {

    public static final Column WFTASK_IDENTIFICATIONKEY_COLUMN = column("identificationKey");

    private TableConstants() {
    }

    private static Column column(String name) {
        try {
            return Column.getColumn(name);
        } catch (WorkflowException e) {
            throw new IllegalStateException(e);
        }
    }
}
