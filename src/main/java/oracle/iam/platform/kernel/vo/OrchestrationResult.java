package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

import oracle.iam.platform.kernel.OrchestrationEngine;

/**
 * Outcome of submitting an orchestration: the process id, the status the process reached in the
 * caller's thread, and the result of its action (or the failure that stopped it).
 */
public class OrchestrationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long processId;
    /**
     * The status reached in the caller's thread; it is fixed here and never updated.
     */
    private final OrchestrationEngine.ProcessStatus processStatus;
    /**
     * Holds the action's result or the failure that stopped the process, so check the status
     * before casting.
     */
    private final Object result;

    public OrchestrationResult(long processId, OrchestrationEngine.ProcessStatus processStatus, Object result) {
        this.processId = processId;
        this.processStatus = processStatus;
        this.result = result;
    }

    public long getProcessId() {
        return processId;
    }

    public OrchestrationEngine.ProcessStatus getProcessStatus() {
        return processStatus;
    }

    public Object getResult() {
        return result;
    }
}
