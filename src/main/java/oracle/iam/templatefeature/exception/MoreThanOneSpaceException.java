package oracle.iam.templatefeature.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised by the template feature service for a text with more than one space.
 */
public class MoreThanOneSpaceException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public MoreThanOneSpaceException() {
    }

    /**
     * The service passes the refused text itself as the message, so the message shows which input
     * was refused.
     */
    public MoreThanOneSpaceException(String message) {
        super(message);
    }

    public MoreThanOneSpaceException(String message, Throwable cause) {
        super(message, cause);
    }

    public MoreThanOneSpaceException(Throwable cause) {
        super(cause);
    }
}
