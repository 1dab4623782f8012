package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Signals that a process stopped because an immediate child process is still running.
 */
public class ImmediateChildException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no process data; the message alone has to say which child is still running.
     */
    public ImmediateChildException() {
        super();
    }

    public ImmediateChildException(String message) {
        super(message);
    }

    public ImmediateChildException(String message, Throwable cause) {
        super(message, cause);
    }
}
