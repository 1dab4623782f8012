package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * A failed process was asked to continue without a response for its failed event.
 */
public class FailedEventResultIsNullException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Every constructor only passes through to SuperRuntimeException; the type itself is the
     * signal.
     */
    public FailedEventResultIsNullException() {
        super();
    }

    public FailedEventResultIsNullException(String message) {
        super(message);
    }

    public FailedEventResultIsNullException(String message, Throwable cause) {
        super(message, cause);
    }
}
