package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when no connector server exists for the given key or name.
 */
public class ConnectorServerNotFoundException extends OIMServiceException
{
    public ConnectorServerNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form when a lookup failure revealed the missing server, so the lookup failure is
     * kept as the cause.
     */
    public ConnectorServerNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
