package oracle.iam.policyengine.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised by the policy type manager when the path elements of a policy type cannot be read.
 */
public class PolicyTypeManagerException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown when no policy names the type, or when a path is not the start of any known path.
     */
    public PolicyTypeManagerException() {
    }

    public PolicyTypeManagerException(String message) {
        super(message);
    }

    public PolicyTypeManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public PolicyTypeManagerException(Throwable cause) {
        super(cause);
    }
}
