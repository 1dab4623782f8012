/*
 * Holds the audit settings for one entity-type action: the entity type and action names, three
 * flag strings for disabled, success and failure auditing, and a data level. Each accessor reads
 * or writes one inherited attribute under an AuditConstants key, and getEntityType returns the
 * same name that ACTION_PARTICIPANT_KEY carries.
 */
package oracle.iam.auditevent.vo;

import oracle.iam.platform.entitymgr.vo.AbstractFixedEntity;

public class AuditEventEntityTypeAction extends AbstractFixedEntity {

    private static final long serialVersionUID = 1L;

    public AuditEventEntityTypeAction() {
        super();
    }

    public AuditEventEntityTypeAction(String entityId, boolean childEntity) {
        super(entityId, childEntity);
    }

    @Override
    public String getEntityType() {
        return "AuditEventEntityTypeAction";
    }

    public String getEntityTypeName() {
        return (String) getAttribute(AuditConstants.ENTITY_TYPE_NAME);
    }
    public void setEntityTypeName(String entityType) {
        setAttribute(AuditConstants.ENTITY_TYPE_NAME, entityType);
    }

    public String getEntityTypeActionName() {
        return (String) getAttribute(AuditConstants.ENTITY_TYPE_ACTION_NAME);
    }
    public void setEntityTypeActionName(String entityTypeActionName) {
        setAttribute(AuditConstants.ENTITY_TYPE_ACTION_NAME, entityTypeActionName);
    }

    /**
     * The flags are stored as free strings; nothing here limits them to the true and false
     * configuration values.
     */
    public String getAuditDisabled() {
        return (String) getAttribute(AuditConstants.AUDIT_DISABLED);
    }
    public void setAuditDisabled(String auditDisabled) {
        setAttribute(AuditConstants.AUDIT_DISABLED, auditDisabled);
    }

    public String getAuditSuccess() {
        return (String) getAttribute(AuditConstants.AUDIT_SUCCESS);
    }
    public void setAuditSuccess(String auditSuccess) {
        setAttribute(AuditConstants.AUDIT_SUCCESS, auditSuccess);
    }

    public String getAuditFailures() {
        return (String) getAttribute(AuditConstants.AUDIT_FAILURES);
    }
    public void setAuditFailures(String auditFailures) {
        setAttribute(AuditConstants.AUDIT_FAILURES, auditFailures);
    }

    /**
     * The cast throws ClassCastException if the attribute was stored as another type, such as
     * Integer.
     */
    public Long getDataLevel() {
        return (Long) getAttribute(AuditConstants.DATALEVEL);
    }
    public void setDataLevel(Long dataLevel) {
        setAttribute(AuditConstants.DATALEVEL, dataLevel);
    }


}
