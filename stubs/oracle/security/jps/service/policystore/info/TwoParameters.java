// Stand-in for the policy store's two-parameter list of a built-in function: an expression, then a value.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public class TwoParameters<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private RuleExpressionEntry<?> first;
    private T second;

    public void set1stExpressionParameter(RuleExpressionEntry<?> first) {
        this.first = first;
    }

    public void set2ndValueParameter(T second) {
        this.second = second;
    }

    Object[] parameters() {
        return new Object[] {first.getExpressionComp(), second};
    }
}
