// Stand-in for the policy store's FunctionEntry: a function that rule expressions call.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public class FunctionEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public FunctionEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
