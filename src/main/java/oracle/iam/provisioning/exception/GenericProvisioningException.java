/*
 * Checked service exception for provisioning failures; unlike its siblings it can also be built
 * from a bare message or a bare cause.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Signals an unhandled failure of a provisioning operation.
 */
public class GenericProvisioningException extends OIMServiceException
{
    public GenericProvisioningException(String message) {
        super(message);
    }

    /**
     * Wraps a cause with no error code or data of its own.
     */
    public GenericProvisioningException(Throwable cause) {
        super(cause);
    }

    public GenericProvisioningException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * The full form: code, localized message, error data and cause.
     */
    public GenericProvisioningException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
