/*
 * Holds one entitlement of an access policy as plain fields on top of IDCAttributeValue: ids for
 * the certification, role, policy, a parent and the attribute, plus the attribute's name, label,
 * value text and update date. Accessors only store and return their fields. As an
 * IDCAttributeValue, it can be placed in an IDCAttribute's values list, where its inherited
 * decision counts toward hasAnyRevokedValue.
 */
package oracle.iam.certification.vo;

import java.util.Date;

/**
 * An entitlement of an access policy taken into a certification (table CERTS_POL_ENT_DEFN), with the decision on it (table CERTD_POL_ENT_DEFN).
 */
public class IDCPolicyAttribute extends IDCAttributeValue {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long certificationId;
    private Long roleId;
    private Long policyId;
    /**
     * parentId is a plain Long kept next to policyId. Nothing here checks what it points at or
     * that it differs from id.
     */
    private Long parentId;
    private Long attributeId;
    /**
     * The name, label and value are free strings kept as given; none of them is derived from
     * attributeId.
     */
    private String attributeName;
    private String attributeLabel;
    private String attributeValue;
    /**
     * The getter returns the stored Date itself.
     */
    private Date updateDate;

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

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Long policyId) {
        this.policyId = policyId;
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
}
