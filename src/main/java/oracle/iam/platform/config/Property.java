package oracle.iam.platform.config;

/**
 * A name and value pair of a configuration, e.g. a custom connection property.
 */
public class Property {

    private final String name;
    private final String value;

    /**
     * Neither name nor value is checked, so either may be null.
     */
    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
