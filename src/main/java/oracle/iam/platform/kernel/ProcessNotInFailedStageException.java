package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * A failure response was given for a process that has not failed.
 */
public class ProcessNotInFailedStageException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no process id; put it in the message if the caller has to tell which process was
     * meant.
     */
    public ProcessNotInFailedStageException() {
        super();
    }

    public ProcessNotInFailedStageException(String message) {
        super(message);
    }

    public ProcessNotInFailedStageException(String message, Throwable cause) {
        super(message, cause);
    }
}
