package oracle.iam.authzpolicydefn.exception;

/**
 * Checked exception thrown when the caller may not see what a policy definition search asks for.
 */
public class AccessDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Each constructor passes straight to Exception; this class adds no field of its own.
     */
    public AccessDeniedException() {
        super();
    }

    public AccessDeniedException(String msg) {
        super(msg);
    }

    public AccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccessDeniedException(Throwable cause) {
        super(cause);
    }
}
