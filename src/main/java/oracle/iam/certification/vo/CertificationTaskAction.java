/*
 * Carries one reviewer action as a plain bean. It records which certification, task and phase the
 * action belongs to, which line item and parent item it concerns, and who acted in which reviewer
 * role for which recipient. It also holds what was done, with a comment and two dates. Entity and
 * parent kinds use the EntityType enum of CertificationConstants. Phase, reviewer type and action
 * are bare Integer codes not defined here, and every field starts null with no setter checking its
 * value.
 */
package oracle.iam.certification.vo;

import java.io.Serializable;
import java.util.Date;

import oracle.iam.certification.vo.CertificationConstants.EntityType;

/**
 * The action a reviewer took on a line item in a task (table CERT_TASK_ACTION).
 */
public class CertificationTaskAction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * certificationId, taskUid and parentEntityId share their names with the filter ids of
     * ApplicationInstanceCertificationFilters.
     */
    private Long certificationId;
    private String taskUid;
    private Integer phase;
    private Long entityId;
    private EntityType entityType;
    /**
     * Read as a pair with parentEntityType; set both together, since the Long alone does not tell
     * which kind of entity it names.
     */
    private Long parentEntityId;
    private EntityType parentEntityType;
    private Long reviewerId;
    /**
     * An Integer code, unlike entityType; it is null when unset, so unboxing it to int throws
     * NullPointerException.
     */
    private Integer reviewerType;
    private String reviewerLoginName;
    private Long recipientId;
    private Integer action;
    private String actionComments;
    /**
     * Both dates are stored by reference, so a caller that changes a Date after setting it changes
     * this action too.
     */
    private Date actionDate;
    private Date statusEndDate;

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public String getTaskUid() {
        return taskUid;
    }

    public void setTaskUid(String taskUid) {
        this.taskUid = taskUid;
    }

    public Integer getPhase() {
        return phase;
    }

    public void setPhase(Integer phase) {
        this.phase = phase;
    }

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

    public Long getParentEntityId() {
        return parentEntityId;
    }

    public void setParentEntityId(Long parentEntityId) {
        this.parentEntityId = parentEntityId;
    }

    public EntityType getParentEntityType() {
        return parentEntityType;
    }

    public void setParentEntityType(EntityType parentEntityType) {
        this.parentEntityType = parentEntityType;
    }

    public Long getReviewerId() {
        return reviewerId;
    }

    public void setReviewerId(Long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public Integer getReviewerType() {
        return reviewerType;
    }

    public void setReviewerType(Integer reviewerType) {
        this.reviewerType = reviewerType;
    }

    public String getReviewerLoginName() {
        return reviewerLoginName;
    }

    public void setReviewerLoginName(String reviewerLoginName) {
        this.reviewerLoginName = reviewerLoginName;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public String getActionComments() {
        return actionComments;
    }

    public void setActionComments(String actionComments) {
        this.actionComments = actionComments;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public void setActionDate(Date actionDate) {
        this.actionDate = actionDate;
    }

    public Date getStatusEndDate() {
        return statusEndDate;
    }

    public void setStatusEndDate(Date statusEndDate) {
        this.statusEndDate = statusEndDate;
    }
}
