/*
 * Result of one audit event operation: a status, optionally with the affected entity's id, both
 * passed unchanged to AbstractEntityTypeManagerResult.
 */
package oracle.iam.auditevent.vo;

import java.io.Serializable;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

public class AuditEventManagerResult extends
        AbstractEntityTypeManagerResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public AuditEventManagerResult(String status) {
        super(status);
    }

    public AuditEventManagerResult(String entityId, String status) {
        super(entityId, status);
    }
}
