/*
 * Collects the outcome of each pair in a bulk relation call into one of three lists, failed,
 * successful or pending, through the add methods.
 */
package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Outcome of a bulk relation call, split into the pairs that failed, succeeded or wait for
 * approval.
 */
public abstract class BulkRelationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each list keeps its entries in the order of the add calls, and the getters return the lists
     * themselves rather than copies.
     */
    private final List<RelationResult> failed = new ArrayList<RelationResult>();
    private final List<RelationResult> successful = new ArrayList<RelationResult>();
    private final List<RelationResult> pending = new ArrayList<RelationResult>();

    /**
     * Only failed entries carry a reason; the success and pending entries store null there.
     */
    public void addFailed(String entity1ID, String entity2ID, Map<String, Object> attrs, String reason) {
        failed.add(new RelationResult(entity1ID, entity2ID, attrs, reason));
    }

    public void addSuccess(String entity1ID, String entity2ID, Map<String, Object> attrs) {
        // The attrs map is handed to RelationResult as passed.
        successful.add(new RelationResult(entity1ID, entity2ID, attrs, null));
    }

    public void addPending(String entity1ID, String entity2ID, Map<String, Object> attrs) {
        pending.add(new RelationResult(entity1ID, entity2ID, attrs, null));
    }

    public List<RelationResult> getFailed() {
        return failed;
    }

    public List<RelationResult> getSuccessful() {
        return successful;
    }

    public List<RelationResult> getPending() {
        return pending;
    }
}
