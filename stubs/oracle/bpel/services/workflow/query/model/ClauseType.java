// Stand-in for the workflow client's ClauseType: a column, an operator and the values a task is compared with.
package oracle.bpel.services.workflow.query.model;

import java.util.ArrayList;
import java.util.List;

public class ClauseType {

    private final int logicalOperator;
    private final String column;
    private final int operator;
    private final ValueListType valueList = new ValueListType();

    public ClauseType(int logicalOperator, String column, int operator, List<?> values) {
        this.logicalOperator = logicalOperator;
        this.column = column;
        this.operator = operator;
        valueList.value.addAll(values);
    }

    public ValueListType getValueList() {
        return valueList;
    }

    public static class ValueListType {

        private final List<Object> value = new ArrayList<Object>();

        public List<Object> getValue() {
            return value;
        }
    }
}
