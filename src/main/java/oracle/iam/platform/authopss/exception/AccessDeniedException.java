package oracle.iam.platform.authopss.exception;

import java.io.Serializable;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The acting user is not allowed the action on the resource. Carries the "IAM-nnnnnnn" error code
 * and the data of its message. Unchecked: the admin-role operations throw it from methods that
 * declare nothing.
 */
public class AccessDeniedException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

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

    /**
     * Only the message and cause go to the superclass constructor; the error code and data are set
     * afterwards, and the other constructors never set them.
     */
    public AccessDeniedException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorMessage, cause);
        setErrorCode(errorCode);
        setErrorData(errorData);
    }
}
