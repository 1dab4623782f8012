package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * An event result was given for a process that is not waiting in its pre-process or post-process stage.
 */
public class ProcessNotInPrePostStageException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no process or event id; put them in the message if the caller has to tell which
     * result was rejected.
     */
    public ProcessNotInPrePostStageException() {
        super();
    }

    public ProcessNotInPrePostStageException(String message) {
        super(message);
    }

    public ProcessNotInPrePostStageException(String message, Throwable cause) {
        super(message, cause);
    }
}
