package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when a bulk operation fails for one or more of its items.
 */
public class BulkException extends OIMServiceException
{
    public BulkException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form when a failed item raised its own exception, so that exception is kept as the
     * cause.
     */
    public BulkException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
