/*
 * An access policy service exception whose four constructors pass nothing, a message, a message
 * with a cause, or a cause alone straight to OIMServiceException, adding no state of their own.
 */
package oracle.iam.accesspolicy.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the access policies of a user cannot be evaluated.
 */
public class AccessPolicyEvaluationException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public AccessPolicyEvaluationException() {
    }

    public AccessPolicyEvaluationException(String message) {
        super(message);
    }

    public AccessPolicyEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccessPolicyEvaluationException(Throwable cause) {
        super(cause);
    }
}
