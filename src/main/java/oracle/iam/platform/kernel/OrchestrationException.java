package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Failure inside an orchestration; the engine records the id of the process it happened in.
 */
public class OrchestrationException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    private Id pid;

    public OrchestrationException(String message) {
        super(message);
    }

    public OrchestrationException(String message, Throwable cause) {
        super(message, cause);
    }

    public Id getPid() {
        return pid;
    }

    /**
     * The engine fills this in; until then, and for exceptions raised outside a process, pid is
     * null.
     */
    public void setPid(Id pid) {
        this.pid = pid;
    }
}
