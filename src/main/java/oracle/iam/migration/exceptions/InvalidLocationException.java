package oracle.iam.migration.exceptions;

/**
 * Unchecked: the migration's reader threads throw it from run().
 */
public class InvalidLocationException extends RuntimeException {

    /**
     * Fixed id. Change it only when serialized forms become incompatible.
     */
    private static final long serialVersionUID = 1L;

    public InvalidLocationException(String message) {
        super(message);
    }
}
