package oracle.iam.platform.kernel.vo;

import java.util.HashMap;

/**
 * Result of a handler for a bulk orchestration, with a result per item that did not simply
 * succeed.
 */
public class BulkEventResult extends EventResult {

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by each item's orchestration. The map is created once and filled in place through
     * getResultMap.
     */
    private final HashMap<AbstractGenericOrchestration, EventResult> resultMap = new HashMap<AbstractGenericOrchestration, EventResult>();

    public BulkEventResult() {
    }

    public HashMap<AbstractGenericOrchestration, EventResult> getResultMap() {
        return resultMap;
    }
}
