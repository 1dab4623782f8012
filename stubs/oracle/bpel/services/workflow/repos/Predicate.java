// Stand-in for the workflow client's Predicate on tasks: clauses (column, operator, value) joined by logical operators.
package oracle.bpel.services.workflow.repos;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.query.model.ClauseType;
import oracle.bpel.services.workflow.query.model.PredicateType;

public class Predicate {

    private final PredicateType predicateType;

    public Predicate(Column column, int operator, Object value) throws WorkflowException {
        predicateType = new PredicateType(new PredicateType(null, 0, null), 0, null);
        addClause(0, column, operator, value);
    }

    public Predicate(Predicate lhs, int logicalOperator, Predicate rhs) throws WorkflowException {
        predicateType = new PredicateType(lhs.predicateType, logicalOperator, rhs.predicateType);
    }

    public void addClause(int logicalOperator, Column column, int operator, Object value) throws WorkflowException {
        if (predicateType.getLhs() == null || column == null) {
            throw new WorkflowException("A clause needs a simple predicate and a column");
        }
        List<?> values = value instanceof Collection ? new java.util.ArrayList<Object>((Collection<?>) value) : Collections.singletonList(value);
        predicateType.getLhs().getClause().add(new ClauseType(logicalOperator, column.getName(), operator, values));
    }

    public PredicateType getPredicateType() {
        return predicateType;
    }
}
