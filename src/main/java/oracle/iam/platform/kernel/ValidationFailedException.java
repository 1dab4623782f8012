package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * A validation handler failed; the process is marked FAILED and its remaining events are dropped.
 */
public class ValidationFailedException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Means the handler failed, not that the request was invalid; compare ValidationException.
     */
    public ValidationFailedException(String message) {
        super(message);
    }

    public ValidationFailedException(Throwable cause) {
        super(cause);
    }

    public ValidationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
