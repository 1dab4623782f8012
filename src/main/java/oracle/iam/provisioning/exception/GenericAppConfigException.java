/*
 * Checked service exception for application configuration failures; both constructors hand the
 * error code, message and error data to OIMServiceException unchanged.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Signals an unhandled failure of an application configuration operation.
 */
public class GenericAppConfigException extends OIMServiceException
{
    public GenericAppConfigException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form to keep the underlying failure as the cause.
     */
    public GenericAppConfigException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
