package oracle.iam.migration.exceptions;

/**
 * Unchecked: the migration's reader threads throw it from run().
 */
public class InvalidParameterException extends RuntimeException {

    /**
     * Explicit serial id, kept the same across compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String message) {
        super(message);
    }
}
