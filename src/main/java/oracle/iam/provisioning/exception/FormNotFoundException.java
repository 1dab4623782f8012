/*
 * An OIMServiceException subclass with an error code, a message and Serializable data. It defines
 * only two constructors.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when a form does not exist.
 */
public class FormNotFoundException extends OIMServiceException
{
    /**
     * Passes all three values unchanged to the parent.
     */
    public FormNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Adds the cause so the triggering exception stays linked.
     */
    public FormNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
