/*
 * Stores the audit settings of a named group of events: the group name, disabled, success and
 * failure flags as strings, and a Long data level, each kept as an inherited attribute under its
 * AuditConstants key. getEntityType returns the same name as GROUP_PARTICIPANT_KEY.
 */
package oracle.iam.auditevent.vo;

import oracle.iam.platform.entitymgr.vo.AbstractFixedEntity;

public class AuditEventGroup extends AbstractFixedEntity {

    private static final long serialVersionUID = 1L;

    public AuditEventGroup() {
        super();
    }

    public AuditEventGroup(String entityId, boolean childEntity) {
        super(entityId, childEntity);
    }

    @Override
    public String getEntityType() {
        return "AuditEventGroup";
    }

    public String getGroupName() {
        return (String) getAttribute(AuditConstants.GROUP_NAME);
    }
    public void setGroupName(String groupName) {
        setAttribute(AuditConstants.GROUP_NAME, groupName);
    }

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
     * The stored attribute is cast directly, so a value saved as any type other than Long makes
     * this getter throw ClassCastException.
     */
    public Long getDataLevel() {
        return (Long) getAttribute(AuditConstants.DATALEVEL);
    }
    public void setDataLevel(Long dataLevel) {
        setAttribute(AuditConstants.DATALEVEL, dataLevel);
    }
}
