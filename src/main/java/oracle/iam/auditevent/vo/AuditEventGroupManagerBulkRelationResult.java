/*
 * Copies a bulk relation result into this serializable subclass by replaying its failed,
 * successful and pending entries through addFailed, addSuccess and addPending, in that order. Each
 * entry keeps both entity ids and its attributes, and only failed entries keep a reason.
 */
package oracle.iam.auditevent.vo;

import java.io.Serializable;

import oracle.iam.platform.entitymgr.vo.BulkRelationResult;
import oracle.iam.platform.entitymgr.vo.RelationResult;

public class AuditEventGroupManagerBulkRelationResult extends BulkRelationResult
        implements Serializable {

    private static final long serialVersionUID = 1L;

    public AuditEventGroupManagerBulkRelationResult() {
        super();
    }

    public AuditEventGroupManagerBulkRelationResult(BulkRelationResult result) {
        super();

        for (RelationResult rr : result.getFailed()) {
            addFailed(rr.getEntity1ID(), rr.getEntity2ID(),
                    rr.getAttrs(), rr.getReason());
        }

        for (RelationResult rr : result.getSuccessful()) {
            addSuccess(rr.getEntity1ID(), rr.getEntity2ID(), rr.getAttrs());
        }

        for (RelationResult rr : result.getPending()) {
            addPending(rr.getEntity1ID(), rr.getEntity2ID(), rr.getAttrs());
        }
    }
}
