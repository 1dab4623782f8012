// Stand-in for the workflow client's ColumnListType: the columns of a task view.
package oracle.bpel.services.workflow.user.model;

import java.util.ArrayList;
import java.util.List;

public class ColumnListType {

    private final List<ColumnType> column = new ArrayList<ColumnType>();

    public List<ColumnType> getColumn() {
        return column;
    }
}
