/*
 * An OIMServiceException subclass with an error code, a message and Serializable data. It defines
 * only constructors and no fields or logic.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when an application object class does not exist.
 */
public class AppicationObjectclassNotFoundException extends OIMServiceException
{
    /**
     * Hands code, message and data straight to the parent.
     */
    public AppicationObjectclassNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Same as above, with the cause also passed through to the parent.
     */
    public AppicationObjectclassNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
