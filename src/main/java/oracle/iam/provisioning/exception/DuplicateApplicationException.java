/*
 * An exception extending OIMServiceException that carries an error code, a message and
 * Serializable data, with no members of its own.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when an application with the same name already exists.
 */
public class DuplicateApplicationException extends OIMServiceException
{
    /**
     * Passes code, message and data unchanged to the parent.
     */
    public DuplicateApplicationException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Also forwards the cause, so the earlier failure stays linked.
     */
    public DuplicateApplicationException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
