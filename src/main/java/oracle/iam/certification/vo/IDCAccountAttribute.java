/*
 * Adds to IDCAttributeValue the fields that place one entitlement value. These are the
 * certification, user and account it belongs to, its parent row, and the attribute's id, name,
 * label and value. It also records when the value was updated and a changed-since-last code. All
 * are plain get/set pairs that start null and are never checked, so the ids only agree as far as
 * the code that fills them makes them agree.
 */
package oracle.iam.certification.vo;

import java.util.Date;

/**
 * An entitlement an account holds (table CERTS_ACCT_ENT_ASGN), with the decision on it in a certification (table CERTD_ACCT_ENT_ASGN).
 */
public class IDCAccountAttribute extends IDCAttributeValue {

    /**
     * Declared again in the subclass because each Serializable class in a hierarchy carries its
     * own version id.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long certificationId;
    private Long userId;
    private Long accountId;
    private Long parentId;
    private Long attributeId;
    private String attributeName;
    private String attributeLabel;
    private String attributeValue;
    /**
     * Stored by reference, so changing the Date after setting it changes this row.
     */
    private Date updateDate;
    /**
     * An Integer code rather than a boolean; it is null when unset, so unboxing it to int throws
     * NullPointerException.
     */
    private Integer changedSinceLast;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeLabel() {
        return attributeLabel;
    }

    public void setAttributeLabel(String attributeLabel) {
        this.attributeLabel = attributeLabel;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getChangedSinceLast() {
        return changedSinceLast;
    }

    public void setChangedSinceLast(Integer changedSinceLast) {
        this.changedSinceLast = changedSinceLast;
    }
}
