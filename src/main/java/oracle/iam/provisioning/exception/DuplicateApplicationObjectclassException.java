/*
 * An OIMServiceException subclass with an error code, a message and Serializable error data. It
 * defines two constructors and nothing else.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when an application object class already exists.
 */
public class DuplicateApplicationObjectclassException extends OIMServiceException
{
    /**
     * Hands all three values straight to the parent constructor.
     */
    public DuplicateApplicationObjectclassException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Same, with the cause forwarded so the root failure is kept.
     */
    public DuplicateApplicationObjectclassException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
