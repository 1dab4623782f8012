package oracle.iam.platform.authz.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A condition an authorization decision comes with: its name and the values it applies to,
 * e.g. the attributes a user may see.
 */
public class Obligation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final List<String> values;

    public Obligation(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "Obligation : " + name + " = " + values;
    }
}
