package oracle.iam.platform.utils;

/**
 * Thrown for a lookup query that may not be run.
 */
public class InvalidLookupQueryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller that runs a lookup query must handle or declare it.
     */
    public InvalidLookupQueryException(String message) {
        super(message);
    }
}
