package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the password given to complete a certification is not valid.
 */
public class InvalidPasswordException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Only message and cause constructors; this exception carries no message code or arguments.
     */
    public InvalidPasswordException() {
    }

    public InvalidPasswordException(String message) {
        super(message);
    }

    public InvalidPasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
