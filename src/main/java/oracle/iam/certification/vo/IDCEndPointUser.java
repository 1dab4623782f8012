/*
 * Adds to IDCUser the fields that tie a user to one entitlement value through an account: keys,
 * several risk scores, the openSodViolations flag, provisioning data, the last decision and a
 * status end date. Each field has a plain getter and setter that store and return it unchanged,
 * with no checks, defaults or derived values. A new instance holds null in every added field.
 */
package oracle.iam.certification.vo;

import java.util.Date;

/**
 * A user who holds an entitlement value through an account, as taken into an entitlement certification (table CERTDS_ENT_ASGN).
 */
public class IDCEndPointUser extends IDCUser {

    private static final long serialVersionUID = 1L;

    /**
     * attributeValueId, accountId and attributeId are separate keys that are set one by one.
     * Nothing here checks that they belong together.
     */
    private Long attributeValueId;
    private Long accountId;
    private Long attributeId;
    /**
     * The risk fields are independent boxed Integers. None is computed from another here, so each
     * must be set on its own, and null means it was not set.
     */
    private Integer itemRisk;
    /**
     * This is a Boolean, not a boolean, so it can be null as well as true or false. Unboxing a
     * null in a condition throws NullPointerException.
     */
    private Boolean openSodViolations;
    private Integer provisioningMethod;
    private Long provisionedBy;
    private Integer lastCertificationDecision;
    private Integer lastCertRisk;
    private Integer provMechRisk;
    /**
     * The getter returns the stored Date itself, not a copy.
     */
    private Date statusEndDate;

    public Long getAttributeValueId() {
        return attributeValueId;
    }

    public void setAttributeValueId(Long attributeValueId) {
        this.attributeValueId = attributeValueId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public Integer getItemRisk() {
        return itemRisk;
    }

    public void setItemRisk(Integer itemRisk) {
        this.itemRisk = itemRisk;
    }

    public Boolean getOpenSodViolations() {
        return openSodViolations;
    }

    public void setOpenSodViolations(Boolean openSodViolations) {
        this.openSodViolations = openSodViolations;
    }

    public Integer getProvisioningMethod() {
        return provisioningMethod;
    }

    public void setProvisioningMethod(Integer provisioningMethod) {
        this.provisioningMethod = provisioningMethod;
    }

    public Long getProvisionedBy() {
        return provisionedBy;
    }

    public void setProvisionedBy(Long provisionedBy) {
        this.provisionedBy = provisionedBy;
    }

    public Integer getLastCertificationDecision() {
        return lastCertificationDecision;
    }

    public void setLastCertificationDecision(Integer lastCertificationDecision) {
        this.lastCertificationDecision = lastCertificationDecision;
    }

    public Integer getLastCertRisk() {
        return lastCertRisk;
    }

    public void setLastCertRisk(Integer lastCertRisk) {
        this.lastCertRisk = lastCertRisk;
    }

    public Integer getProvMechRisk() {
        return provMechRisk;
    }

    public void setProvMechRisk(Integer provMechRisk) {
        this.provMechRisk = provMechRisk;
    }

    public Date getStatusEndDate() {
        return statusEndDate;
    }

    public void setStatusEndDate(Date statusEndDate) {
        this.statusEndDate = statusEndDate;
    }
}
