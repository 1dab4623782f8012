package oracle.iam.platform.entitymgr;

/**
 * The provider of the entity type does not offer the operation.
 */
public class UnsupportedOperationException extends Exception {

    /**
     * Checked, unlike java.lang.UnsupportedOperationException of the same simple name, so it must
     * be imported by its full package.
     */
    public UnsupportedOperationException() {
        super();
    }

    public UnsupportedOperationException(String message) {
        super(message);
    }

    public UnsupportedOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedOperationException(Throwable cause) {
        super(cause);
    }
}
