package oracle.iam.policyengine.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised by the policy manager when a rule assignment of a policy fails.
 */
public class PolicyManagerException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by replacePolicyRules for a missing policy or rule, or a policy locked by another
     * user.
     */
    public PolicyManagerException() {
    }

    public PolicyManagerException(String message) {
        super(message);
    }

    public PolicyManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public PolicyManagerException(Throwable cause) {
        super(cause);
    }
}
