/*
 * Checked service exception for an unknown lookup value; both constructors forward to
 * OIMServiceException.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when a lookup value does not exist.
 */
public class LookupValueNotFoundException extends OIMServiceException
{
    public LookupValueNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Keeps the lower-level failure as the cause when one exists.
     */
    public LookupValueNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
