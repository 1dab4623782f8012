/*
 * The general failure type of the access policy service: AccessPolicyServiceImpl wraps other
 * exceptions in it with the original kept as cause, and each constructor hands its arguments
 * unchanged to OIMServiceException.
 */
package oracle.iam.accesspolicy.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised by the access policy services when an operation fails.
 */
public class AccessPolicyServiceException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public AccessPolicyServiceException() {
    }

    public AccessPolicyServiceException(String message) {
        super(message);
    }

    public AccessPolicyServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccessPolicyServiceException(Throwable cause) {
        super(cause);
    }
}
