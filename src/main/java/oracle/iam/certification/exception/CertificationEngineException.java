/*
 * Failure of a certification operation; the administration service wraps lower-level errors in it
 * and appends their message to its own text.
 */
package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when a certification operation fails.
 */
public class CertificationEngineException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public CertificationEngineException() {
    }

    public CertificationEngineException(String message) {
        super(message);
    }

    public CertificationEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
