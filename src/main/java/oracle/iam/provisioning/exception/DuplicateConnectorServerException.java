/*
 * An exception built on OIMServiceException that holds an error code, a message and Serializable
 * data, and adds no fields or methods.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when a connector server with the same name already exists.
 */
public class DuplicateConnectorServerException extends OIMServiceException
{
    /**
     * Forwards code, message and data unchanged to the parent.
     */
    public DuplicateConnectorServerException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Also passes the cause through, keeping the underlying failure attached.
     */
    public DuplicateConnectorServerException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
