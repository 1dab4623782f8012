// Stand-in for the policy store's rule expression over a string parameter.
package oracle.security.jps.service.policystore.info;

public class StringExpressionEntry<T> extends RuleExpressionEntry<T> {

    private static final long serialVersionUID = 1L;

    public StringExpressionEntry(BuiltInFunctions function, OneParameter<?> parameter) {
        super(function, parameter.parameters());
    }
}
