/*
 * Declares the action stage of a handler: execute for one orchestration or a bulk one, plus cancel
 * and compensate, which take either kind through their common base type.
 */
package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Makes the change the orchestration asks for; its result is kept with the event.
 */
public interface ActionHandler extends EventHandler {

    ContextAware execute(long processId, long eventId, Orchestration orchestration);

    /**
     * The items that failed come back in the BulkResult beside the action's result.
     */
    BulkResult execute(long processId, long eventId, BulkOrchestration orchestration);

    boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration);

    void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration);
}
