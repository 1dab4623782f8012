/*
 * Holds one attribute value's state for a certification review as a mutable bean: the value and
 * its glossary texts, the reviewer's decision and comments, remediation progress, several risk
 * scores, how and by whom it was provisioned or requested, entity metadata, and free-form UDF
 * data. Each method reads or writes a single field with no checks, so keeping related fields
 * consistent is left to callers, for example a decision with its date and reviewer. Boxed fields
 * start as null and stay null until set; only the primitive certifiable flag has a non-null
 * default, false.
 */
package oracle.iam.certification.vo;

import java.util.Date;
import java.util.Map;

import oracle.iam.certification.vo.base.BaseCatalog;

public class IDCAttributeValue extends BaseCatalog {

    /**
     * If instances are serialized, changing this value makes forms written under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String value;
    private String glossaryDefinition;
    private String glossaryShortDescription;
    /**
     * Boxed rather than boolean, so it is null when never set; unboxing that null in a condition
     * would throw a NullPointerException.
     */
    private Boolean highPrivileged;
    /**
     * Decision code; null means no decision has been recorded. The setter accepts any Integer,
     * including null, without checking it against any set of codes.
     */
    private Integer certified;
    private String certificationComments;
    /**
     * Date fields are stored and returned by reference, so a caller that mutates a Date it passed
     * in or got back also changes this object.
     */
    private Date certificationDate;
    private String certifiedBy;
    private Date statusEndDate;
    private Integer remediationStatus;
    private Date remediationDate;
    private String remediationComments;
    private Long iamAttributeValueId;
    private IDCAttributes attributes;
    private Integer provisioningMethod;
    private Long provisionedBy;
    /**
     * All risk scores are nullable Integers with no range checks, so an unset score (null) stays
     * distinct from a score of zero.
     */
    private Integer summaryRisk;
    private Integer itemRisk;
    private Integer lastCertRisk;
    private Integer provMechRisk;
    /**
     * Same null behaviour as highPrivileged: null until set, and unboxing it then throws.
     */
    private Boolean openSodViolations;
    private Integer sodRisk;
    private Integer lastCertificationDecision;
    private String accessPolicyName;
    private String requesterLogin;
    private Long requestKey;
    private Date requestDate;
    private String auditObjective;
    private String entityType;
    private String entityDisplayName;
    private String entityDescription;
    private String category;
    private Long dataOwner;
    private Long dataOwnerRole;
    private Long entitlementDefinitionId;
    /**
     * Primitive, so a new instance reports false from isCertifiable until setCertifiable(true) is
     * called, unlike the nullable Boolean flags above.
     */
    private boolean certifiable;

    // UDF data. This should be a Map<String, Object>
    private Map<String, Object> udfMap;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGlossaryDefinition() {
        return glossaryDefinition;
    }

    public void setGlossaryDefinition(String glossaryDefinition) {
        this.glossaryDefinition = glossaryDefinition;
    }

    public String getGlossaryShortDescription() {
        return glossaryShortDescription;
    }

    public void setGlossaryShortDescription(String glossaryShortDescription) {
        this.glossaryShortDescription = glossaryShortDescription;
    }

    public Integer getCertified() {
        return certified;
    }

    public void setCertified(Integer certified) {
        this.certified = certified;
    }

    /**
     * Uses the get prefix because the type is Boolean; JavaBeans introspection treats an
     * is-prefixed getter as a reader only for primitive boolean.
     */
    public Boolean getHighPrivileged() {
        return highPrivileged;
    }

    public void setHighPrivileged(Boolean highPrivileged) {
        this.highPrivileged = highPrivileged;
    }

    public String getCertificationComments() {
        return certificationComments;
    }

    public void setCertificationComments(String certificationComments) {
        this.certificationComments = certificationComments;
    }

    public Date getCertificationDate() {
        return certificationDate;
    }

    public void setCertificationDate(Date certificationDate) {
        this.certificationDate = certificationDate;
    }

    public String getCertifiedBy() {
        return certifiedBy;
    }

    public void setCertifiedBy(String certifiedBy) {
        this.certifiedBy = certifiedBy;
    }

    /**
     * Returns the held IDCAttributes reference itself, or null until setAttributes has been
     * called.
     */
    public IDCAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(IDCAttributes attributes) {
        this.attributes = attributes;
    }

    public Integer getRemediationStatus() {
        return remediationStatus;
    }

    public void setRemediationStatus(Integer remediationStatus) {
        this.remediationStatus = remediationStatus;
    }

    public Date getRemediationDate() {
        return remediationDate;
    }

    public void setRemediationDate(Date remediationDate) {
        this.remediationDate = remediationDate;
    }

    public String getRemediationComments() {
        return remediationComments;
    }

    public void setRemediationComments(String remediationComments) {
        this.remediationComments = remediationComments;
    }

    public Long getIamAttributeValueId() {
        return iamAttributeValueId;
    }

    public void setIamAttributeValueId(Long iamAttributeValueId) {
        this.iamAttributeValueId = iamAttributeValueId;
    }

    public Date getStatusEndDate() {
        return statusEndDate;
    }

    public void setStatusEndDate(Date statusEndDate) {
        this.statusEndDate = statusEndDate;
    }

    public Integer getProvisioningMethod() {
        return provisioningMethod;
    }

    public void setProvisioningMethod(Integer provisioningMethod) {
        this.provisioningMethod = provisioningMethod;
    }

    public Integer getSummaryRisk() {
        return summaryRisk;
    }

    public void setSummaryRisk(Integer summaryRisk) {
        this.summaryRisk = summaryRisk;
    }

    public Integer getItemRisk() {
        return itemRisk;
    }

    public void setItemRisk(Integer itemRisk) {
        this.itemRisk = itemRisk;
    }

    public Integer getLastCertRisk() {
        return lastCertRisk;
    }

    /**
     * Takes the score under the generic name risk, as the setters for provMechRisk and sodRisk do;
     * the value is stored unchanged.
     */
    public void setLastCertRisk(Integer risk) {
        this.lastCertRisk = risk;
    }

    public Integer getProvMechRisk() {
        return provMechRisk;
    }

    public void setProvMechRisk(Integer risk) {
        this.provMechRisk = risk;
    }

    public Boolean getOpenSodViolations() {
        return openSodViolations;
    }

    public void setOpenSodViolations(Boolean openSodViolations) {
        this.openSodViolations = openSodViolations;
    }

    public Integer getSodRisk() {
        return sodRisk;
    }

    public void setSodRisk(Integer risk) {
        this.sodRisk = risk;
    }

    public Integer getLastCertificationDecision() {
        return lastCertificationDecision;
    }

    public void setLastCertificationDecision(Integer lastCertificationDecision) {
        this.lastCertificationDecision = lastCertificationDecision;
    }

    public String getAccessPolicyName() {
        return accessPolicyName;
    }

    public void setAccessPolicyName(String accessPolicyName) {
        this.accessPolicyName = accessPolicyName;
    }

    public String getRequesterLogin() {
        return requesterLogin;
    }

    public void setRequesterLogin(String requesterLogin) {
        this.requesterLogin = requesterLogin;
    }

    public Long getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(Long requestKey) {
        this.requestKey = requestKey;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public void setAuditObjective(String auditObjective) {
        this.auditObjective = auditObjective;

    }

    public String getAuditObjective() {
        return auditObjective;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;

    }

    public String getEntityType() {
        return entityType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setDataOwner(Long dataOwner) {
        this.dataOwner = dataOwner;
    }

    public Long getDataOwner() {
        return dataOwner;
    }

    public void setEntityDisplayName(String entityDisplayName) {
        this.entityDisplayName = entityDisplayName;

    }

    public String getEntityDisplayName() {
        return entityDisplayName;
    }

    public void setEntityDescription(String entityDescription) {
        this.entityDescription = entityDescription;

    }

    public String getEntityDescription() {
        return entityDescription;
    }

    /**
     * Keeps the caller's map reference rather than a copy, so changes made through either
     * reference are seen by both, and a null map is stored as is.
     */
    public void setUdfMap(Map<String, Object> udfMap) {
        this.udfMap = udfMap;
    }

    public Map<String, Object> getUdfMap() {
        return udfMap;
    }

    public void setEntitlementDefinitionId(Long entitlementDefinitionId) {
        this.entitlementDefinitionId = entitlementDefinitionId;
    }

    public Long getEntitlementDefinitionId() {
        return entitlementDefinitionId;
    }

    public void setProvisionedBy(Long provisionedBy) {
        this.provisionedBy = provisionedBy;
    }

    public Long getProvisionedBy() {
        return provisionedBy;
    }

    public void setCertifiable(boolean certifiable) {
        this.certifiable = certifiable;
    }

    /**
     * Uses the is prefix, which JavaBeans introspection accepts for a primitive boolean, so the
     * property reads as certifiable.
     */
    public boolean isCertifiable() {
        return certifiable;
    }

    /**
     * Stored independently of dataOwner; neither setter looks at the other field, so both, either
     * or neither may be set.
     */
    public void setDataOwnerRole(Long dataOwnerRole) {
        this.dataOwnerRole = dataOwnerRole;
    }

    public Long getDataOwnerRole() {
        return dataOwnerRole;
    }
}
