package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Runs last, whether the process completed or was cancelled or compensated.
 */
public interface FinalizationHandler extends EventHandler {

    /**
     * Three arguments, so this overloads rather than overrides Object.finalize.
     */
    void finalize(long processId, long eventId, Orchestration orchestration);

    void finalize(long processId, long eventId, BulkOrchestration orchestration);
}
