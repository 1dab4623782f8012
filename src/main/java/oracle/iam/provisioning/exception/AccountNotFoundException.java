/*
 * An exception built on OIMServiceException that carries an error code, a message and Serializable
 * error data, and adds no state of its own.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when no account exists for the given key.
 */
public class AccountNotFoundException extends OIMServiceException
{
    /**
     * Passes all three values unchanged to the parent.
     */
    public AccountNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Also passes the cause on, keeping the underlying failure attached.
     */
    public AccountNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
