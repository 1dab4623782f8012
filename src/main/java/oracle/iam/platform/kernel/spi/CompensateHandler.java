package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Undoes the work of the process when it is compensated.
 */
public interface CompensateHandler extends EventHandler {

    /**
     * Both forms must be implemented, even where only one kind ever runs.
     */
    void execute(long processId, long eventId, Orchestration orchestration);

    void execute(long processId, long eventId, BulkOrchestration orchestration);
}
