package oracle.iam.platform.kernel;

import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.kernel.impl.OrchestrationEngineImpl;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationResult;
import oracle.iam.platform.kernel.vo.OrchestrationStep;

/**
 * The orchestration kernel: runs an operation on a target through the event handlers registered
 * for its entity type and operation (validation, pre-process, action, audit, post-process,
 * finalization), keeps the process and its events, and resumes processes that wait for a result.
 */
@Service(implementation = OrchestrationEngineImpl.class)
public interface OrchestrationEngine {

    /**
     * Status of a process. The names are the values stored with the process.
     */
    enum ProcessStatus {
        /**
         * Renaming or removing a constant breaks reading processes already stored with that status
         * name.
         */
        ACTIVE, WAITING, COMPLETED, FAILED, RESTARTED, CANCELLED, CANCELLED_WITH_COMPENSATION, PENDING_CANCELLED,
        PENDING_CANCELLED_WITH_COMPENSATION, COMPENSATED, MANUAL_COMPLETED, ABANDONED
    }

    /**
     * Status of an event of a process. The names are the values stored with the event.
     */
    enum EventStatus {
        /**
         * The same holds for events: stored names must keep matching these constants.
         */
        NOTSTARTED, PENDING, COMPLETED, FAILED, CANCELLED, PENDING_CANCELLED, COMPENSATED
    }

    /**
     * Runs the orchestration: a sync one in the caller's thread (its post-process stage may run
     * later), any other one asynchronously.
     */
    OrchestrationResult orchestrate(Orchestration orchestration);

    /**
     * Starts a process that was stored without being run, such as one waiting for another.
     */
    void start(long processId);

    /**
     * Completes a pending event with the handler's result and resumes the process.
     */
    void setEventResult(long processId, long eventId, EventResult result);

    /**
     * The orchestration stored with the process.
     */
    AbstractGenericOrchestration getOrchestration(long processId);

    /**
     * Overwrites the stored orchestration of the process; later reads get this one.
     */
    void updateOrchestration(long processId, AbstractGenericOrchestration orchestration);

    /**
     * The events of the process in order, with their stage and status.
     */
    List<OrchestrationStep> getStatus(long processId);

    /**
     * The failure stored with the failed event of the process; null if none failed.
     */
    Throwable getFailureReason(long processId);
}
