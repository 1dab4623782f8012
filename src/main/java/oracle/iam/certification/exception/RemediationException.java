package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the remediation of a revoked item fails.
 */
public class RemediationException extends OIMServiceException {

    /**
     * Only the implicit constructor exists: no message and no cause.
     */
    private static final long serialVersionUID = 1L;
}
