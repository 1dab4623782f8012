/*
 * Result of an audit event group manager call, holding a status alone or an entity id with a
 * status, both handed to the superclass.
 */
package oracle.iam.auditevent.vo;

import java.io.Serializable;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

public class AuditEventGroupManagerResult extends
        AbstractEntityTypeManagerResult implements Serializable {

    private static final long serialVersionUID = -1L;

    public AuditEventGroupManagerResult(String status) {
        super(status);
    }

    public AuditEventGroupManagerResult(String entityId, String status) {
        super(entityId, status);
    }
}
