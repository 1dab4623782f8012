package oracle.iam.provisioning.exception;

/**
 * Unchecked wrapper for a failure that cannot be declared where it happens.
 */
public class ProvisioningRuntimeException extends RuntimeException
{
    /**
     * Being unchecked, it can pass through methods that declare no checked exceptions.
     */
    public ProvisioningRuntimeException(Throwable cause) {
        super(cause);
    }
}
