package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Runs after the action; may add further orchestrations.
 */
public interface PostProcessHandler extends EventHandler {

    /**
     * Single runs return EventResult and bulk runs BulkEventResult; both overloads must be
     * implemented.
     */
    EventResult execute(long processId, long eventId, Orchestration orchestration);

    BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration);

    /**
     * Cancels the handler's pending work; true if it is cancelled at once.
     */
    boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration);

    /**
     * Generic orchestration, so one compensate undoes work for both single and bulk runs.
     */
    void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration);
}
