package oracle.iam.accesspolicy.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when access policies are evaluated for a user that is not active.
 */
public class UserNotActiveException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public UserNotActiveException() {
    }

    /**
     * The message is the user key. evalutePoliciesForUser catches this exception and treats the
     * user as having nothing to evaluate.
     */
    public UserNotActiveException(String message) {
        super(message);
    }

    public UserNotActiveException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserNotActiveException(Throwable cause) {
        super(cause);
    }
}
