/*
 * Checked service exception for entitlement failures; the error code, message and data reach
 * OIMServiceException as given.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Signals an unhandled failure of an entitlement operation.
 */
public class GenericEntitlementServiceException extends OIMServiceException
{
    public GenericEntitlementServiceException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * getAppInstanceForEntitlement uses this form to re-raise a missing entitlement, copying its
     * code, message and data.
     */
    public GenericEntitlementServiceException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
