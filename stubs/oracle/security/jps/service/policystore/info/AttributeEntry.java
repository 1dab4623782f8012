// Stand-in for the policy store's AttributeEntry: an attribute that rule expressions read.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public class AttributeEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public AttributeEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
