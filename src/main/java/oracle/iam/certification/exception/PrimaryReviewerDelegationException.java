package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when items are delegated to the primary reviewer.
 */
public class PrimaryReviewerDelegationException extends OIMServiceException {

    /**
     * Only the implicit no-argument constructor exists, so it carries no message.
     */
    private static final long serialVersionUID = 1L;
}
