// Stand-in for the policy store's Expression: a function applied to its components (attributes, values, other expressions).
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Expression implements Serializable {

    private static final long serialVersionUID = 1L;

    private final FunctionEntry function;
    private final List<Object> components = new ArrayList<Object>();

    public Expression(FunctionEntry function) {
        this.function = function;
    }

    public void addExpressionComponent(Object component) {
        components.add(component);
    }

    public String toString() {
        return function + components.toString();
    }
}
