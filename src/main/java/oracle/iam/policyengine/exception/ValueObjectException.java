package oracle.iam.policyengine.exception;

/**
 * Raised by ValueObject for a path it cannot parse or a value it cannot convert.
 */
public class ValueObjectException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Extends Exception directly, not OIMServiceException, so it is a checked exception of its
     * own.
     */
    public ValueObjectException() {
    }

    public ValueObjectException(String message) {
        super(message);
    }

    public ValueObjectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValueObjectException(Throwable cause) {
        super(cause);
    }
}
