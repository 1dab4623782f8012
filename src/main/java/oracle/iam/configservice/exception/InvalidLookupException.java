package oracle.iam.configservice.exception;

/**
 * Checked failure of the configuration service; the message names what failed.
 */
public class InvalidLookupException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidLookupException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its details are reported too.
     */
    public InvalidLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
