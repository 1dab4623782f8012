package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * The outcome for one pair of a bulk relation call: the two entity ids, the relation attributes
 * and, for a failure, the reason.
 */
public class RelationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entity1ID;
    private final String entity2ID;
    private final Map<String, Object> attrs;
    private final String reason;

    public RelationResult(String entity1ID, String entity2ID, Map<String, Object> attrs, String reason) {
        this.entity1ID = entity1ID;
        this.entity2ID = entity2ID;
        // attrs is held as given, not copied, so later changes to the caller's map show here. The
        // reason is null for success and pending results.
        this.attrs = attrs;
        this.reason = reason;
    }

    public String getEntity1ID() {
        return entity1ID;
    }

    public String getEntity2ID() {
        return entity2ID;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public String getReason() {
        return reason;
    }
}
