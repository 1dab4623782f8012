// Stand-in for the workflow client's PredicateType: clauses, or a left and right predicate joined by a logical operator.
package oracle.bpel.services.workflow.query.model;

import java.util.ArrayList;
import java.util.List;

public class PredicateType {

    private final PredicateType lhs;
    private final int logicalOperator;
    private final PredicateType rhs;
    private final List<ClauseType> clause = new ArrayList<ClauseType>();

    public PredicateType(PredicateType lhs, int logicalOperator, PredicateType rhs) {
        this.lhs = lhs;
        this.logicalOperator = logicalOperator;
        this.rhs = rhs;
    }

    public PredicateType getLhs() {
        return lhs;
    }

    public List<ClauseType> getClause() {
        return clause;
    }
}
