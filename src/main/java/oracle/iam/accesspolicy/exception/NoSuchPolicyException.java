/*
 * Signals a missing policy; AccessPolicyServiceImpl throws it as the cause of an
 * AccessPolicyServiceException, or directly from getAssignedRoles, and every constructor forwards
 * to OIMServiceException.
 */
package oracle.iam.accesspolicy.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when no access policy has the given key.
 */
public class NoSuchPolicyException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public NoSuchPolicyException() {
    }

    public NoSuchPolicyException(String message) {
        super(message);
    }

    public NoSuchPolicyException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchPolicyException(Throwable cause) {
        super(cause);
    }
}
