/*
 * An exception extending OIMServiceException with an error code, a message and Serializable data.
 * It declares no state or logic of its own.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when the entitlement is already granted to the user.
 */
public class EntitlementAlreadyProvisionedException extends OIMServiceException
{
    /**
     * Hands code, message and data straight to the parent.
     */
    public EntitlementAlreadyProvisionedException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Same, with the cause forwarded so the underlying failure remains linked.
     */
    public EntitlementAlreadyProvisionedException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
