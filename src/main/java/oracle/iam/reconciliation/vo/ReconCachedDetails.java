/*
 * Carries one cached record of reconciliation event details: entity type, status, job, profile,
 * parent table key, change type, action date, batch, and whether that batch is complete. The
 * constructor sets every value, and only parentTableKey can change later, through its setter.
 */
package oracle.iam.reconciliation.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and changing the
 * members changes it for previously serialized copies.
 */
public class ReconCachedDetails implements Serializable {
    private String     entityType; //ENTITY TYPE
    private String eventStatus;
    /**
     * The identifiers are boxed Long values that may be null; unboxing a null one into a long
     * throws NullPointerException.
     */
    private Long    jobID;
    private String     profileID;
    private Long parentTableKey; //PARENT TABLE KEY
    private oracle.iam.reconciliation.api.ChangeType changeType;
    private Date actionDate;
    private Long batchId;
    private boolean batchComplete;

    public ReconCachedDetails(String entityType, String eventStatus, Long jobID,
                              String profileID,  Long parentTableKey, oracle.iam.reconciliation.api.ChangeType changeType,
                              Date actionDate,  Long batchId, boolean batchComplete) {
        this.entityType = entityType;
        this.eventStatus = eventStatus;
        this.jobID = jobID;
        this.profileID = profileID;
        this.parentTableKey = parentTableKey;
        this.changeType = changeType;
        this.actionDate = actionDate;
        this.batchId = batchId;
        this.batchComplete=batchComplete;
    }
    
    public String getEntityType() {
        return entityType;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public Long getJobID() {
        return jobID;
    }

    public Long getParentTableKey() {
        return parentTableKey;
    }

    public void setParentTableKey(Long parentTableKey) {
        this.parentTableKey = parentTableKey;
    }

    public String getProfileID() {
        return profileID;
    }

    public oracle.iam.reconciliation.api.ChangeType getChangeType() {
        return changeType;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public Long getBatchId() {
        return batchId;
    }

    public boolean isBatchComplete() {
        return batchComplete;
    }
   
}
