/*
 * An OIMServiceException subclass holding an error code, a message and Serializable error data,
 * and defining nothing beyond its two constructors.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when no entitlement instance exists for the given key.
 */
public class EntitlementInstanceNotFoundException extends OIMServiceException
{
    /**
     * Forwards all three values unchanged to the parent constructor.
     */
    public EntitlementInstanceNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Also passes the cause on, so the root failure stays attached.
     */
    public EntitlementInstanceNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
