package oracle.iam.configservice.exception;

/**
 * Checked failure of the configuration service; the message names what failed.
 */
public class AccessDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException() {
        super();
    }

    public AccessDeniedException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is reported too.
     */
    public AccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }
}
