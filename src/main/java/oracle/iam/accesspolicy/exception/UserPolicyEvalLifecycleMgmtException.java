package oracle.iam.accesspolicy.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the policy evaluation state of a user cannot be read or changed.
 */
public class UserPolicyEvalLifecycleMgmtException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public UserPolicyEvalLifecycleMgmtException() {
    }

    public UserPolicyEvalLifecycleMgmtException(String message) {
        super(message);
    }

    /**
     * The setPolicyEvaluationRequired methods wrap a failed query or update in this, keeping its
     * message and its cause.
     */
    public UserPolicyEvalLifecycleMgmtException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserPolicyEvalLifecycleMgmtException(Throwable cause) {
        super(cause);
    }
}
