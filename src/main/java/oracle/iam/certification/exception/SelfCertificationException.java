package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when a reviewer would certify his own access.
 */
public class SelfCertificationException extends OIMServiceException {

    /**
     * No constructors of its own; it is thrown without a message.
     */
    private static final long serialVersionUID = 1L;
}
