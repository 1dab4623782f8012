/*
 * Serializable value object for one found violation, with a getter and setter per field. Every
 * field is a String except remediatorType. The setters store values without checks, so any field
 * may be null and status is not limited to the three constants.
 */
package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * A violation of an identity audit policy found by a scan: the policy, the violating entity (its
 * type, id and key, and the orchestration that found it), the remediator it is assigned to and its
 * status (OPEN until it is completed or closed).
 */
public class PolicyViolation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the status strings the class offers, but setStatus does not check against them, so
     * a status read back may be none of the three; compare with equals.
     */
    public static final String STATUS_OPEN = "OPEN";

    public static final String STATUS_COMPLETED = "COMPLETED";

    public static final String STATUS_CLOSED = "CLOSED";

    /**
     * id identifies this violation and policyId the policy it breaks; policyName is kept beside
     * policyId, and this class does nothing to keep the two in agreement.
     */
    private String id;
    private String policyId;
    private String policyName;
    private String severity;
    private String status;
    private String remediator;
    /**
     * Tells whether remediator names a user or a role, like IDAConfiguration's default remediator
     * pair; both fields are set separately.
     */
    private Remediator.RemediatorType remediatorType;
    /**
     * The class does not check that violatingEntityType, violatingEntity and violatingEntityKey
     * describe the same entity, so they should be set together.
     */
    private String violatingEntityType;
    private String violatingEntity;
    private String violatingEntityKey;
    private String orchestrationId;
    private String comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The status changes only through this plain assignment, and no order is enforced, so a CLOSED
     * or COMPLETED violation can be set back to OPEN.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemediator() {
        return remediator;
    }

    public void setRemediator(String remediator) {
        this.remediator = remediator;
    }

    public Remediator.RemediatorType getRemediatorType() {
        return remediatorType;
    }

    public void setRemediatorType(Remediator.RemediatorType remediatorType) {
        this.remediatorType = remediatorType;
    }

    public String getViolatingEntityType() {
        return violatingEntityType;
    }

    public void setViolatingEntityType(String violatingEntityType) {
        this.violatingEntityType = violatingEntityType;
    }

    public String getViolatingEntity() {
        return violatingEntity;
    }

    public void setViolatingEntity(String violatingEntity) {
        this.violatingEntity = violatingEntity;
    }

    public String getViolatingEntityKey() {
        return violatingEntityKey;
    }

    public void setViolatingEntityKey(String violatingEntityKey) {
        this.violatingEntityKey = violatingEntityKey;
    }

    public String getOrchestrationId() {
        return orchestrationId;
    }

    public void setOrchestrationId(String orchestrationId) {
        this.orchestrationId = orchestrationId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
