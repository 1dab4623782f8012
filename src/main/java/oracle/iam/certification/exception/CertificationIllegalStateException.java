package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when a certification or task is not in the state the operation needs.
 */
public class CertificationIllegalStateException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message and a cause; unlike CertificationRuntimeException it has no message
     * code or arguments.
     */
    public CertificationIllegalStateException() {
    }

    public CertificationIllegalStateException(String message) {
        super(message);
    }

    public CertificationIllegalStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
