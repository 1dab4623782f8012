// Stand-in for the policy store's boolean rule expression.
package oracle.security.jps.service.policystore.info;

public class BooleanExpressionEntry<T> extends RuleExpressionEntry<T> {

    private static final long serialVersionUID = 1L;

    public BooleanExpressionEntry(Expression expression) {
        super(expression);
    }

    public BooleanExpressionEntry(BuiltInFunctions function, TwoParameters<?> parameters) {
        super(function, parameters.parameters());
    }
}
