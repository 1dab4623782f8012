/*
 * Links one audit event group to one entity-type action by storing the group id and the action id
 * as attributes, plus a Long data level.
 */
package oracle.iam.auditevent.vo;

import oracle.iam.platform.entitymgr.vo.AbstractFixedEntity;

public class AuditEventGroupEntityTypeAction extends AbstractFixedEntity {

    private static final long serialVersionUID = 1L;

    public AuditEventGroupEntityTypeAction() {
        super();
    }

    /**
     * Unlike the two-argument constructors of the other entities, this one passes nothing to the
     * superclass and only sets both ids as attributes.
     */
    public AuditEventGroupEntityTypeAction(String groupId, String actionId) {
        setGroupId(groupId);
        setEntityTypeActionId(actionId);
    }

    @Override
    public String getEntityType() {
        return "AuditEventGroupEntityTypeAction";
    }

    public void setEntityTypeActionId(String entityTypeActionId) {
        setAttribute(AuditConstants.ENTITY_TYPE_ACTION_ID, entityTypeActionId);
    }

    public String getEntityTypeActionId() {
        return (String) getAttribute(AuditConstants.ENTITY_TYPE_ACTION_ID);
    }

    public void setGroupId(String groupId) {
        setAttribute(AuditConstants.GROUP_ID, groupId);
    }

    public String getGroupId() {
        return (String) getAttribute(AuditConstants.GROUP_ID);
    }

    public void setDataLevel(Long dataLevel) {
        setAttribute(AuditConstants.DATALEVEL, dataLevel);
    }

    public Long getDataLevel() {
        return (Long) getAttribute(AuditConstants.DATALEVEL);
    }
}
