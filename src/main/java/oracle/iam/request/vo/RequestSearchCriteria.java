package oracle.iam.request.vo;

import java.io.Serializable;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Criteria requests are searched by: expressions on request attributes (such as requestStatus,
 * requestModelName, reqKey or beneficiaryKey), joined one after the other by the conjunction
 * operator, into one SearchCriteria.
 */
public class RequestSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    public static enum Operator {
        AND, OR, EQUAL, NOT_EQUAL
    }

    /**
     * Read each time an expression is added by name, so changing it affects only later
     * expressions; earlier joins keep their operator.
     */
    private Operator conjunctionOp = Operator.AND;
    private SearchCriteria criteria;

    public void setConjunctionOp(Operator conjunctionOp) {
        this.conjunctionOp = conjunctionOp;
    }

    /**
     * Adds "name operator value", joined to the expressions so far by the conjunction operator.
     */
    public void addExpression(String name, Object value, Operator operator) {
        // Operators map by constant name, so each one used must also exist in
        // SearchCriteria.Operator, or valueOf throws IllegalArgumentException.
        add(new SearchCriteria(name, value, SearchCriteria.Operator.valueOf(operator.name())),
            SearchCriteria.Operator.valueOf(conjunctionOp.name()));
    }

    /**
     * Joins the criteria to the expressions so far by the given operator.
     */
    public void addExpression(SearchCriteria searchCriteria, SearchCriteria.Operator operator) {
        add(searchCriteria, operator);
    }

    /**
     * The expressions joined into one; null when none was added.
     */
    public SearchCriteria getSearchCriteria() {
        return criteria;
    }

    private void add(SearchCriteria expression, SearchCriteria.Operator conjunction) {
        // The first expression becomes the criteria itself and each later one wraps it: with AND,
        // adding a, b, c gives ((a AND b) AND c).
        criteria = null == criteria ? expression : new SearchCriteria(criteria, expression, conjunction);
    }
}
