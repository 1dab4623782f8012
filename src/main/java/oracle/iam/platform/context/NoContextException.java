package oracle.iam.platform.context;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * A context value was set while the thread has no context.
 */
public class NoContextException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by the setters and runAsAdmin; the getters return null or empty instead.
     */
    public NoContextException(String message) {
        super(message);
    }
}
