// Stand-in for the policy store's ObligationEntry: a named obligation of a policy with the values it assigns.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObligationEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final List<String> values = new ArrayList<String>();

    public ObligationEntry(String name, List<String> values) {
        this.name = name;
        if (values != null) {
            this.values.addAll(values);
        }
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }
}
