package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when a certification operation fails.
 */
public class CertificationEngineException extends OIMServiceException {

    private static final long serialVersionUID = 1L;
}
