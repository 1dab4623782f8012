// Stand-in for the policy store's OpssString: a string value in a rule expression.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public class OpssString implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public OpssString(String value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
