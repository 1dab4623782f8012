package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Thrown by a validation handler when the request is invalid; the engine then runs the invalid flow instead of failing the process.
 */
public class ValidationException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Means the request itself is invalid and leads to the invalid flow; ValidationFailedException
     * means the handler broke.
     */
    public ValidationException() {
        super();
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
