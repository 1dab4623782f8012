package oracle.iam.templatefeature.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised by the template feature service for a text without a space.
 */
public class NoSpaceException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public NoSpaceException() {
    }

    /**
     * The service passes the refused text as the message; for a null text the message is null.
     */
    public NoSpaceException(String message) {
        super(message);
    }

    public NoSpaceException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSpaceException(Throwable cause) {
        super(cause);
    }
}
