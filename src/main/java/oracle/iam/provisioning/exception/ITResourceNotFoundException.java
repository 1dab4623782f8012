/*
 * Checked service exception for an unknown IT resource; both constructors forward to
 * OIMServiceException.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when an IT resource does not exist.
 */
public class ITResourceNotFoundException extends OIMServiceException
{
    public ITResourceNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Keeps the lower-level failure as the cause when one exists.
     */
    public ITResourceNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
