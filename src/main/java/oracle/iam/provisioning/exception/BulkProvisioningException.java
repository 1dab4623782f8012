package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when a bulk provisioning request fails for one or more of its items.
 */
public class BulkProvisioningException extends OIMServiceException
{
    public BulkProvisioningException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form when a failed item raised its own exception, so that exception is kept as the
     * cause.
     */
    public BulkProvisioningException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
