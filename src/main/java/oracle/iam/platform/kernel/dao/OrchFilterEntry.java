/*
 * One condition of an OrchFilter: a field and a value. The field itself turns the pair into an
 * EclipseLink expression, so the value must have the type that field casts to.
 */
package oracle.iam.platform.kernel.dao;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

public abstract class OrchFilterEntry {

    public final OrchFilterField field;

    public final Object value;

    public OrchFilterEntry(final OrchFilterField field, final Object value) {
        this.field = field;
        this.value = value;
    }

    /**
     * Package-private, so only code in this package, such as OrchFilter, builds the expressions.
     */
    abstract Expression toExpression(ExpressionBuilder builder);

    public final static class EqualsFilter extends OrchFilterEntry {
        public EqualsFilter(final OrchFilterField field, final Object value) {
            super(field, value);
        }
        @Override
        Expression toExpression(ExpressionBuilder builder) {
            return field.toEqualsExpression(builder, value);
        }
    }

    /**
     * Delegates to toGreaterThanEqualExpression, which is strict for number fields and inclusive
     * by day for date fields; other fields throw UnsupportedOperationException.
     */
    public final static class GreaterThanFilter extends OrchFilterEntry {
        public GreaterThanFilter(final OrchFilterField field, final Object value) {
            super(field, value);
        }
        @Override
        Expression toExpression(ExpressionBuilder builder) {
            return field.toGreaterThanEqualExpression(builder, value);
        }
    }

}
