/*
 * Checked service exception for failures while reading the provisioning configuration; each
 * constructor forwards its arguments to OIMServiceException.
 */
package oracle.iam.provisioning.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Signals an unhandled failure while reading the provisioning configuration.
 */
public class GenericProvisioningConfigException extends OIMServiceException
{
    public GenericProvisioningConfigException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    /**
     * Use this form when a lower-level exception caused the failure, so it stays attached.
     */
    public GenericProvisioningConfigException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
