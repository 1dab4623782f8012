/*
 * An OIMServiceException subclass holding an error code, a message and Serializable data. It adds
 * nothing beyond its two constructors.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when the caller may not perform the requested configuration operation.
 */
public class AuthorizationFailedException extends OIMServiceException
{
    /**
     * Forwards all three arguments unchanged to the parent constructor.
     */
    public AuthorizationFailedException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Adds a cause so the triggering exception stays attached.
     */
    public AuthorizationFailedException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
