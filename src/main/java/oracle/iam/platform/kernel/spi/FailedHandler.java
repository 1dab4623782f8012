package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.FailedEventResult;

/**
 * Decides what happens to a process whose event failed. A null response leaves the process
 * failed until a response is given later.
 */
public interface FailedHandler extends EventHandler {

    /**
     * Gets the failed event's id and the generic orchestration, so one method handles single and
     * bulk failures.
     */
    FailedEventResult execute(long processId, long failedEventId, AbstractGenericOrchestration orchestration);

    /**
     * Cancels the handler's pending work; true if it is cancelled at once.
     */
    boolean cancel(long processId, long failedEventId);
}
