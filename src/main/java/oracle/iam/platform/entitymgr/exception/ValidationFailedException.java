/*
 * Checked exception that defines only constructors: empty, message, message with cause, and cause,
 * each passed unchanged to Exception's own constructor.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: ValidationFailed.
 */
public class ValidationFailedException extends Exception {

    public ValidationFailedException() {
        super();
    }

    public ValidationFailedException(String message) {
        super(message);
    }

    public ValidationFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidationFailedException(Throwable cause) {
        super(cause);
    }
}
