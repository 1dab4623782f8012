package oracle.iam.certification.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Raised when an argument of a certification call is invalid.
 */
public class InvalidArgumentException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, as a SuperRuntimeException; saveCertificationDefinition throws it before any
     * transaction starts.
     */
    public InvalidArgumentException() {
    }

    public InvalidArgumentException(String message) {
        super(message);
    }

    public InvalidArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
