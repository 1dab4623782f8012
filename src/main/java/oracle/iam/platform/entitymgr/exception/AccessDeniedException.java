/*
 * Checked exception with no state of its own; its four constructors forward an optional message
 * and an optional cause unchanged to Exception.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: AccessDenied.
 */
public class AccessDeniedException extends Exception {

    public AccessDeniedException() {
        super();
    }

    public AccessDeniedException(String message) {
        super(message);
    }

    public AccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccessDeniedException(Throwable cause) {
        super(cause);
    }
}
