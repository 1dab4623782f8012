package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when no user exists for the given key or login.
 */
public class UserNotFoundException extends OIMServiceException
{
    public UserNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    public UserNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        // Use this form to keep the failure that revealed the missing user attached as the cause.
        super(errorCode, errorMessage, errorData, cause);
    }
}
