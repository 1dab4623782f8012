package oracle.iam.identity.orgmgmt.vo;

import java.io.Serializable;

/**
 * This class holds the validation result of an organization entity:
 * its id, the validation status and an error code.
 *
 */
public class OrganizationValidationResult implements Serializable {
    /**
     * Fields have package access, so classes in this package can change them despite there being
     * no setters.
     */
    String entityId;
    Status status;
    String errorCode;

    public OrganizationValidationResult(String entityId, Status status, String errorCode) {
        this.entityId = entityId;
        this.status = status;
        this.errorCode = errorCode;
    }

    public String getEntityId() {
        return entityId;
    }

    public Status getValidationStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The result of validating one entity; on failure the error code holds the reason.
     */
    public enum Status {
        SUCCESS, FAILURE
    }
}
