package oracle.iam.migration.exceptions;

/**
 * Unchecked: the migration's reader threads throw it from run().
 */
public class InvalidFileException extends RuntimeException {

    /**
     * Explicit, so compatible edits keep serialized instances readable.
     */
    private static final long serialVersionUID = 1L;

    public InvalidFileException(String message) {
        super(message);
    }
}
