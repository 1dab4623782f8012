// Stand-in for the policy store's rule expression: a typed condition built on an Expression.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public abstract class RuleExpressionEntry<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum BuiltInFunctions {
        AND, STRING_IS_IN, ATTRIBUTE_HAS_VALUE, BOOLEAN_EQUAL
    }

    private final Expression expression;

    protected RuleExpressionEntry(Expression expression) {
        this.expression = expression;
    }

    protected RuleExpressionEntry(BuiltInFunctions function, Object[] parameters) {
        this.expression = new Expression(new FunctionEntry(function.name()));
        for (Object parameter : parameters) {
            expression.addExpressionComponent(parameter);
        }
    }

    public Expression getExpressionComp() {
        return expression;
    }

    public String toString() {
        return expression.toString();
    }
}
