package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The data being changed was changed by someone else since it was read (optimistic lock failure).
 */
public class StaleDataException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    public StaleDataException(String message) {
        super(message);
    }

    /**
     * Lets the lower-level lock failure travel as the cause, so callers catch one type.
     */
    public StaleDataException(Throwable cause) {
        super(cause);
    }

    public StaleDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
