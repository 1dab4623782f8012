package oracle.iam.configservice.exception;

/**
 * Checked failure of the configuration service; the message names what failed.
 */
public class EmptySearchResultsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown with the entity's value when the results list is null or empty.
     */
    public EmptySearchResultsException(String message) {
        super(message);
    }
}
