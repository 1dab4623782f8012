// Stand-in for the workflow client's ColumnType: a column shown by a task view.
package oracle.bpel.services.workflow.user.model;

public class ColumnType {

    private String columnName;

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
