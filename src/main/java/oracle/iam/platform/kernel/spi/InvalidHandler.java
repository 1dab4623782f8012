package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Runs when a validation handler found the orchestration invalid.
 */
public interface InvalidHandler extends EventHandler {

    /**
     * Both the single and the bulk overloads must be implemented by every handler.
     */
    void execute(long processId, long eventId, Orchestration orchestration);

    void execute(long processId, long eventId, BulkOrchestration orchestration);
}
