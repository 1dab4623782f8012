/*
 * An exception built on OIMServiceException that carries an error code, a message and Serializable
 * data, with no members of its own.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when no entitlement exists for the given key or code.
 */
public class EntitlementNotFoundException extends OIMServiceException
{
    /**
     * Passes code, message and data unchanged to the parent.
     */
    public EntitlementNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Adds the cause, keeping the triggering exception linked.
     */
    public EntitlementNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
