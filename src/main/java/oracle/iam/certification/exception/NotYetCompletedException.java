package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when a certification is completed before all its items are decided.
 */
public class NotYetCompletedException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public NotYetCompletedException() {
    }

    /**
     * Takes a plain message with an optional cause, and no message code.
     */
    public NotYetCompletedException(String message) {
        super(message);
    }

    public NotYetCompletedException(String message, Throwable cause) {
        super(message, cause);
    }
}
