package oracle.iam.ida.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the expiration date given when a risk is accepted is not valid.
 */
public class InvalidRiskAcceptedExpirationDateException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown before any cause is updated, so none of them is altered.
     */
    public InvalidRiskAcceptedExpirationDateException(String message) {
        super(message);
    }
}
