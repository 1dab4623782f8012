/*
 * Checked service exception for an unknown resource object; findParentFormDetailsForObject raises
 * it with OBJ_NAME data.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when a resource object does not exist.
 */
public class ObjectNotFoundException extends OIMServiceException
{
    public ObjectNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Keeps the lower-level failure as the cause when one exists.
     */
    public ObjectNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
