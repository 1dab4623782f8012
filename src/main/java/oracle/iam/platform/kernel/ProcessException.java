package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Failure of a process as a whole (start, save, load); carries the id of the process.
 */
public class ProcessException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    private Id processId;

    public ProcessException(String message) {
        super(message);
    }

    public ProcessException(String message, Throwable cause) {
        super(message, cause);
    }

    public Id getProcessId() {
        return processId;
    }

    /**
     * Subclasses set the id after super(), since no constructor here takes one; it stays null if
     * never set.
     */
    public void setProcessId(Id processId) {
        this.processId = processId;
    }
}
