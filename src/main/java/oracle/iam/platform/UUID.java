package oracle.iam.platform;

/**
 * A new universally unique identifier, as text.
 */
public class UUID {

    /**
     * Drawn once when the object is built, so every getString call on one instance returns the
     * same text.
     */
    private final String value = java.util.UUID.randomUUID().toString();

    public String getString() {
        return value;
    }
}
