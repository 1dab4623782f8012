/*
 * Holds one last-decision record as plain fields plus a copy method. The five iam*Id fields point
 * at the item the decision is about, and nothing here checks how many of them are set. Every field
 * is a wrapper or reference type, so a value that was never set reads as null rather than zero.
 */
package oracle.iam.certification.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * The last decision taken in a certification on a user's access: a user, role, account, policy or entitlement (table CERT_LAST_DECISION).
 */
public class LastCertDecision implements Serializable, Cloneable {

    /**
     * Stays at 1 while fields change, so streams written before a field was added or removed still
     * deserialize, with the absent field left null; changing a field's type breaks that.
     */
    private static final long serialVersionUID = 1L;

    private Long certificationId;
    private Date signOffDate;
    private Integer lastDecision;
    private Long iamUserId;
    private Long iamRoleId;
    private Long iamAccountId;
    private Long iamPolicyId;
    private Long iamAttributeValueId;

    @Override
    public LastCertDecision clone() {
        try {
            // Object.clone copies each field as is, so the copy shares the same Date instance;
            // calling setTime on it through one object changes the sign-off date seen by the
            // other.
            return (LastCertDecision) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable; wrapping it spares clone a
            // checked throws clause.
            throw new IllegalStateException(e);
        }
    }

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public Date getSignOffDate() {
        return signOffDate;
    }

    public void setSignOffDate(Date signOffDate) {
        this.signOffDate = signOffDate;
    }

    public Integer getLastDecision() {
        return lastDecision;
    }

    public void setLastDecision(Integer lastDecision) {
        this.lastDecision = lastDecision;
    }

    public Long getIamUserId() {
        return iamUserId;
    }

    public void setIamUserId(Long iamUserId) {
        this.iamUserId = iamUserId;
    }

    public Long getIamRoleId() {
        return iamRoleId;
    }

    public void setIamRoleId(Long iamRoleId) {
        this.iamRoleId = iamRoleId;
    }

    public Long getIamAccountId() {
        return iamAccountId;
    }

    public void setIamAccountId(Long iamAccountId) {
        this.iamAccountId = iamAccountId;
    }

    public Long getIamPolicyId() {
        return iamPolicyId;
    }

    public void setIamPolicyId(Long iamPolicyId) {
        this.iamPolicyId = iamPolicyId;
    }

    public Long getIamAttributeValueId() {
        return iamAttributeValueId;
    }

    public void setIamAttributeValueId(Long iamAttributeValueId) {
        this.iamAttributeValueId = iamAttributeValueId;
    }
}
