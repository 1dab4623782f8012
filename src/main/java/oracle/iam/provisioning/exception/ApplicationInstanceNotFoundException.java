package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Thrown when no application instance exists for the given key or name.
 */
public class ApplicationInstanceNotFoundException extends OIMServiceException
{
    public ApplicationInstanceNotFoundException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form when a lookup failure revealed the missing instance, so the lookup failure is
     * kept as the cause.
     */
    public ApplicationInstanceNotFoundException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
