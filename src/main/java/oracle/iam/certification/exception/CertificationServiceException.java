/*
 * Signals that a certification service call failed; its constructors only pass the message and
 * cause on to OIMServiceException.
 */
package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when a certification service call fails.
 */
public class CertificationServiceException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public CertificationServiceException() {
    }

    public CertificationServiceException(String message) {
        super(message);
    }

    public CertificationServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
