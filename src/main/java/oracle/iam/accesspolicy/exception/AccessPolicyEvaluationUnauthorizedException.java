package oracle.iam.accesspolicy.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the caller may not evaluate the access policies of a user.
 */
public class AccessPolicyEvaluationUnauthorizedException extends OIMServiceException {

    /**
     * Fixed so that serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Carries neither a message nor a cause.
     */
    public AccessPolicyEvaluationUnauthorizedException() {
    }

    public AccessPolicyEvaluationUnauthorizedException(String message) {
        super(message);
    }

    public AccessPolicyEvaluationUnauthorizedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public AccessPolicyEvaluationUnauthorizedException(Throwable cause) {
        super(cause);
    }
}
