/*
 * Result of an entity-type-action manager call, carrying a status alone or an entity id with a
 * status, both passed straight to the superclass.
 */
package oracle.iam.auditevent.vo;

import java.io.Serializable;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

public class AuditEventEntityTypeActionManagerResult extends
        AbstractEntityTypeManagerResult implements Serializable {

    private static final long serialVersionUID = -1L;

    public AuditEventEntityTypeActionManagerResult(String status) {
        super(status);
    }

    public AuditEventEntityTypeActionManagerResult(String entityId, String status) {
        super(entityId, status);
    }
}
