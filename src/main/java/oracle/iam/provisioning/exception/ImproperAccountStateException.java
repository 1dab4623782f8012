package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when the account is not in a state that allows the operation.
 */
public class ImproperAccountStateException extends OIMServiceException
{
    public ImproperAccountStateException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form to keep the failure that revealed the account's state attached as the cause.
     */
    public ImproperAccountStateException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
