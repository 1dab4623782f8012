package oracle.iam.policyengine.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when a policy or rule cannot be enabled or disabled.
 */
public class EntityDisableException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Its message names the key and whether the entity was already enabled or already disabled.
     */
    public EntityDisableException() {
    }

    public EntityDisableException(String message) {
        super(message);
    }

    public EntityDisableException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityDisableException(Throwable cause) {
        super(cause);
    }
}
