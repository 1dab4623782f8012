package oracle.iam.platform.utils.vo;

/**
 * The kinds of entity that the catalog holds; the value is the text stored for the kind (for
 * example the ENTITY_TYPE of a catalog item).
 */
public enum OIMType {
    /**
     * Each value equals its constant's name, so valueOf(getValue()) gives the constant back.
     * Changing a value breaks that.
     */
    Role("Role"),
    ApplicationInstance("ApplicationInstance"),
    Entitlement("Entitlement");

    private final String value;

    OIMType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
