/*
 * Checked service exception for an entity that is not there; both constructors forward to
 * OIMServiceException.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when the addressed entity does not exist.
 */
public class NoSuchEntityException extends OIMServiceException
{
    public NoSuchEntityException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Keeps the lower-level failure as the cause when one exists.
     */
    public NoSuchEntityException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
