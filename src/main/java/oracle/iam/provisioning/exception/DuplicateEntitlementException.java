/*
 * An OIMServiceException subclass that carries an error code, a message and Serializable data,
 * with only two constructors.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when an entitlement with the same code already exists.
 */
public class DuplicateEntitlementException extends OIMServiceException
{
    /**
     * Passes all three arguments unchanged to the parent.
     */
    public DuplicateEntitlementException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Adds the cause, so the triggering exception is not lost.
     */
    public DuplicateEntitlementException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
