package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/**
 * Result of an action handler for a bulk orchestration: the action's result and the items that
 * failed.
 */
public class BulkResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object result;
    private final FailedRecord[] failedRecord;

    public BulkResult(Object result, FailedRecord[] failedRecord) {
        this.result = result;
        // The array is stored as given, not copied, so later changes by the caller show through
        // the getter.
        this.failedRecord = failedRecord;
    }

    public Object getResult() {
        return result;
    }

    public FailedRecord[] getFailedRecord() {
        return failedRecord;
    }
}
