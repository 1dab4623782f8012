package oracle.iam.auditevent.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a bulk audit event operation: one result for each event handled.
 */
public class AuditEventManagerBulkResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<AuditEventManagerResult> results = new ArrayList<AuditEventManagerResult>();

    public void addResult(AuditEventManagerResult result) {
        results.add(result);
    }

    /**
     * The live list, not a copy, in the order results were added; changes by the caller show here.
     */
    public List<AuditEventManagerResult> getResults() {
        return results;
    }
}
