package oracle.iam.platform.kernel.spi;

import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;

/**
 * A handler that takes part in an orchestration only if it says it applies to it.
 */
public interface ConditionalEventHandler {

    /**
     * Not an EventHandler itself; it takes the generic type so one check covers single and bulk
     * orchestrations.
     */
    boolean isApplicable(AbstractGenericOrchestration orchestration);
}
