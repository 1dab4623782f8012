package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when the connector of an application cannot be reached or fails.
 */
public class ConnectorException extends OIMServiceException
{
    public ConnectorException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form to keep the connector's own exception as the cause next to the code and data.
     */
    public ConnectorException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
