// Stand-in for the policy store's one-parameter list of a built-in function.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public class OneParameter<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T value;

    public void setValueParameter(T value) {
        this.value = value;
    }

    Object[] parameters() {
        return new Object[] {value};
    }
}
