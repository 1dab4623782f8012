/*
 * An OIMServiceException subclass with an error code, a message and Serializable data. It adds
 * only its two constructors and no fields or methods.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when the entitlement is not granted to the user.
 */
public class EntitlementNotProvisionedException extends OIMServiceException
{
    /**
     * Hands all three arguments straight to the parent constructor.
     */
    public EntitlementNotProvisionedException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Same, with the cause forwarded so the underlying failure is kept.
     */
    public EntitlementNotProvisionedException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
