package oracle.iam.application.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * This exception class to use to throw configuration exceptions like Integrating with Provisioning.
 *
 */
public class ProvisioningConfigurationException extends SuperRuntimeException {

    /**
     * Runtime exception with a fixed serial version. The three constructors allow a message, a
     * cause, or both.
     */
    private static final long serialVersionUID = 1L;
    
    public ProvisioningConfigurationException(String message) {
        super(message);
    }

    /**
     * With only a cause, the message comes from whatever the superclass builds out of it.
     */
    public ProvisioningConfigurationException(Throwable t) {
        super(t);
    }
    
    public ProvisioningConfigurationException(String s, Throwable ex) {
        super(s, ex);
    }

}
