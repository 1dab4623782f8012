/*
 * An exception extending OIMServiceException that holds an error code, a message and Serializable
 * data, with no state of its own.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when a form field does not exist.
 */
public class FormFieldNotFoundException extends OIMServiceException
{
    /**
     * Forwards code, message and data unchanged to the parent.
     */
    public FormFieldNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Also passes the cause through, keeping the root failure attached.
     */
    public FormFieldNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
