/*
 * Maps each operator to a fixed SQL fragment on the given column and passes the value to bind, so
 * the fragment text never contains the value. Pattern operators add percent signs on the side that
 * may vary, and IN and NOT_IN emit one marker for each comma-separated value.
 */
package oracle.iam.catalog.vo;

import java.util.HashMap;
import java.util.List;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.resources.LRB;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Turns one condition on a catalog column into a where clause with bind markers. Each bound value
 * is appended to the caller's list as a one-entry map from this type to the value, in the order of
 * the markers, so that the statement can be filled from the list.
 */
public class DataType {

    public String getWhereClause(Object leftOperand, Object rightOperand, SearchCriteria.Operator operator,
                                 List<HashMap<DataType, Object>> preparedStatementIndexvalues) throws CatalogException {
        // Both operands are turned into text with toString, so neither may be null; the left one
        // is written into the SQL as it is, and only the right one is bound.
        String column = leftOperand.toString();
        String value = rightOperand.toString();
        switch (operator) {
        case EQUAL:
            return bind(column + " = ?", value, preparedStatementIndexvalues);
        case NOT_EQUAL:
            return bind(column + " <> ?", value, preparedStatementIndexvalues);
        case GREATER_THAN:
            return bind(column + " > ?", value, preparedStatementIndexvalues);
        case GREATER_EQUAL:
            return bind(column + " >= ?", value, preparedStatementIndexvalues);
        case LESS_THAN:
            return bind(column + " < ?", value, preparedStatementIndexvalues);
        case LESS_EQUAL:
            return bind(column + " <= ?", value, preparedStatementIndexvalues);
        case BEGINS_WITH:
            // With the value Fin, the clause is column LIKE ? with Fin% bound; ENDS_WITH binds
            // %Fin, and CONTAINS binds %Fin%.
            return bind(column + " LIKE ?", value + "%", preparedStatementIndexvalues);
        case DOES_NOT_BEGIN_WITH:
            return bind(column + " NOT LIKE ?", value + "%", preparedStatementIndexvalues);
        case ENDS_WITH:
            return bind(column + " LIKE ?", "%" + value, preparedStatementIndexvalues);
        case DOES_NOT_END_WITH:
            return bind(column + " NOT LIKE ?", "%" + value, preparedStatementIndexvalues);
        case CONTAINS:
            return bind(column + " LIKE ?", "%" + value + "%", preparedStatementIndexvalues);
        case DOES_NOT_CONTAIN:
            return bind(column + " NOT LIKE ?", "%" + value + "%", preparedStatementIndexvalues);
        case IN:
        case NOT_IN:
            // the values are separated by commas, e.g. "ApplicationInstance,Entitlement"
            StringBuilder clause = new StringBuilder(column);
            clause.append(operator == SearchCriteria.Operator.IN ? " IN (" : " NOT IN (");
            // String.split drops trailing empty parts, so "a,b," gives two markers, while "a,,b"
            // gives three with an empty middle value; each part is trimmed before it is bound.
            String[] values = value.split(",");
            for (int i = 0; i < values.length; i++) {
                clause.append(i > 0 ? ", ?" : "?");
                // Only the side effect of bind is needed here, so the clause argument is null and
                // the returned text is ignored.
                bind(null, values[i].trim(), preparedStatementIndexvalues);
            }
            return clause.append(")").toString();
        default:
            // Any operator not listed above ends here, reporting message key IAM-7130809 with the
            // operator's name.
            throw new CatalogException(LRB.DEFAULT.getString("IAM-7130809", new String[] { operator.toString() }),
                                       "IAM-7130809");
        }
    }

    private String bind(String clause, Object value, List<HashMap<DataType, Object>> preparedStatementIndexvalues) {
        HashMap<DataType, Object> indexValue = new HashMap<DataType, Object>();
        // The key is this instance, compared by identity because equals is not overridden, so
        // whoever fills the statement can tell which DataType the value came from.
        indexValue.put(this, value);
        preparedStatementIndexvalues.add(indexValue);
        return clause;
    }
}
