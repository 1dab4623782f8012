/*
 * Checked service exception for application instance failures; the services' failure helpers fill
 * its data with a class/method locator and one detail.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Signals an unhandled failure of an application instance operation.
 */
public class GenericAppInstanceServiceException extends OIMServiceException
{
    public GenericAppInstanceServiceException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * The failure helpers always use this form, with a null cause for validation failures.
     */
    public GenericAppInstanceServiceException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
