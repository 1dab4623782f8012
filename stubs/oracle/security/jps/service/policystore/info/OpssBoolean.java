// Stand-in for the policy store's OpssBoolean: a boolean value in a rule expression.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public class OpssBoolean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean value;

    public OpssBoolean(boolean value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
