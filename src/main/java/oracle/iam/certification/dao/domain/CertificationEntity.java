/*
 * Holds, as a plain serializable bean, one line item of a certification, keyed by its entity id
 * and type, with the code of the last action and the reviewer and task behind it. Every field is a
 * boxed or reference type and starts null, so callers must check before unboxing; nothing here
 * checks the values or ties them together.
 */
package oracle.iam.certification.dao.domain;

import java.io.Serializable;

import oracle.iam.certification.vo.CertificationConstants.EntityType;

/**
 * A line item of a certification, by its entity id and type, with the last action taken on it.
 */
public class CertificationEntity implements Serializable {

    /**
     * Fixed, so that serialized instances stay readable after fields are added; a field absent
     * from the stream reads back as null.
     */
    private static final long serialVersionUID = 1L;

    private Long entityId;
    private EntityType entityType;
    /**
     * Kept as the raw integer code; this class gives it no meaning and allows null.
     */
    private Integer lastAction;
    private Long lastReviewerId;
    private String lastReviewerTaskUid;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public Integer getLastAction() {
        return lastAction;
    }

    public void setLastAction(Integer lastAction) {
        this.lastAction = lastAction;
    }

    public Long getLastReviewerId() {
        return lastReviewerId;
    }

    public void setLastReviewerId(Long lastReviewerId) {
        this.lastReviewerId = lastReviewerId;
    }

    public String getLastReviewerTaskUid() {
        return lastReviewerTaskUid;
    }

    public void setLastReviewerTaskUid(String lastReviewerTaskUid) {
        this.lastReviewerTaskUid = lastReviewerTaskUid;
    }
}
