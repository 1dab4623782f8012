/*
 * Supplies the identity and review-tracking fields that line-item subclasses inherit. All fields
 * are private, so subclasses and callers reach them only through these accessors, and none of them
 * is checked or given a default.
 */
package oracle.iam.certification.vo.base;

import java.io.Serializable;
import java.util.List;

import oracle.iam.certification.vo.CertificationTaskAction;

/**
 * The fields every certification line item carries: its entity id in the certification, the parent line item, and the last action taken on it, by whom and in which task.
 */
public abstract class AbstractDomainObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; a subclass that also declares its own id keeps that id apart from this
     * value.
     */
    private Long entityId;
    private Long parentEntityId;
    /**
     * Wrapper type, so an item with no action yet reads null rather than 0.
     */
    private Integer lastAction;
    private Long lastReviewerId;
    private String lastReviewerTaskUid;
    private Long recipientId;
    /**
     * Stored and returned by reference, so a caller that adds to the returned list changes this
     * object's actions; the field is null, not an empty list, until set.
     */
    private List<CertificationTaskAction> taskActions;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getParentEntityId() {
        return parentEntityId;
    }

    public void setParentEntityId(Long parentEntityId) {
        this.parentEntityId = parentEntityId;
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

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public List<CertificationTaskAction> getTaskActions() {
        return taskActions;
    }

    public void setTaskActions(List<CertificationTaskAction> taskActions) {
        this.taskActions = taskActions;
    }
}
