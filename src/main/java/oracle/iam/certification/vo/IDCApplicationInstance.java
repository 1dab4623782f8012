package oracle.iam.certification.vo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.base.BaseApplicationInstance;
import oracle.iam.certification.vo.util.IDCUtil;

/**
 * This holds an application instance together with its certification decision, its remediation
 * data and a flat list of account attributes, and it derives its overall status from that list.
 */
public class IDCApplicationInstance extends BaseApplicationInstance
        implements Certifiable, Snapshot<IDCApplicationInstance> {

    /**
     * These property names are passed to IDCUtil.areSnapshotsEquivalent and left out of the
     * comparison. Certification decisions, remediation data, ids, timestamps, child collections
     * and "class" therefore never make two snapshots differ. Any new per-review field has to be
     * added here, or snapshots that should match will compare as different.
     */
    public static final String[] SNAPSHOT_IGNORE_PROPERTIES =
            {
                    "certificationId", "certified", "certificationComments", "certificationDate", "certifiedBy",
                    "remediationStatus", "remediationDate", "remediationComments", "status",
                    "flatAccountAttributeList", "catalog", "accounts", "remediationConfiguration", "dirty", "id", "srmCreateDate", "srmUpdateDate", "lastAction", "lastReviewerId", "lastReviewerTaskUid",
                    "entityId", "parentEntityId", "recipientId", "taskActions",
                    "class", "percentComplete"
            };
    
    /** The certification id. */
    private Long certificationId = null;

    /** The certified. */
    private Integer certified = null;

    /** The certification comments. */
    private String certificationComments = null;

    /** The certification date. */
    private Date certificationDate;

    /** The certified by. */
    private String certifiedBy = null;

    /** The remediation status. */
    private Integer remediationStatus = null;

    /** The remediation date. */
    private Date remediationDate;

    /** The remediation comments. */
    private String remediationComments;

    /** The iam application instance id. */
    private Long iamApplicationInstanceId = null;

    /** The namespace name. */
    private String namespaceName = null;

    /** The audit objective. */
    private String auditObjective;

    /** The entity display name. */
    private String entityDisplayName;

    /** The entity type. */
    private String entityType;

    /** The entity description. */
    private String entityDescription;

    /** The category. */
    private String category;

    /** The data owner. */
    private Long dataOwner;

    /** The data owner login. */
    private String dataOwnerLogin;

    /** The data owner display name. */
    private String dataOwnerDisplayName;

    /** The percent complete. */
    private Integer percentComplete = 0;

    /** The flat account attribute list. */
    private List<IDCAccountAttributeWrapper> flatAccountAttributeList;

    /** The udf map. */
    // UDF data. This should be a Map<String, Object>
    private Map<String, Object> udfMap = null;

    /* (non-Javadoc)
     * @see oracle.iam.certification.vo.Snapshot#isSnapshotEquivalent(oracle.iam.certification.vo.Snapshot)
     */
    @Override
    public boolean isSnapshotEquivalent(IDCApplicationInstance otherSnapshot) {
        // Two instances are equivalent when they differ only in the properties named in
        // SNAPSHOT_IGNORE_PROPERTIES.
        return IDCUtil.areSnapshotsEquivalent(this, otherSnapshot, SNAPSHOT_IGNORE_PROPERTIES);
    }

    /**
     * Status is worked out on each call and is never stored. A decision made on the instance
     * itself takes priority over anything in the account attribute list.
     */
    @Override
    public oracle.iam.certification.vo.Certifiable.Status getStatus() {
        int certifiedCount = 0;
        int revokedCount = 0;
        int totalCount = 0;
        
        // Certified, abstain and exception-allowed count as CERTIFIED here, as in the list below;
        // any other non-null value counts as REVOKED.
        if (getCertified() != null) {
            if (getCertified().equals(Certifiable.STATUS_CERTIFIED)
                    || getCertified().equals(Certifiable.STATUS_ABSTAIN)
                    || getCertified().equals(Certifiable.STATUS_EXCEPTION_ALLOWED)) {
                return Certifiable.Status.CERTIFIED;
            } else {
                return Certifiable.Status.REVOKED;
            }
        }
        // A null list counts the same as an empty one: totalCount stays 0.
        if (getFlatAccountAttributeList() != null) {
            totalCount += getFlatAccountAttributeList().size();
            for (IDCAccountAttributeWrapper wrapper : getFlatAccountAttributeList()) {
                // A wrapper with no decision adds to totalCount but to neither counter, so it
                // pushes the result toward NEW or PARTIAL_CERTIFIED.
                if (wrapper.getCertified() != null) {
                    // Abstain and exception-allowed count as certified, so that an item carrying
                    // them does not hold the instance back from CERTIFIED.
                    if (wrapper.getCertified().equals(Certifiable.STATUS_CERTIFIED)
                            || (wrapper.getCertified().equals(Certifiable.STATUS_ABSTAIN))
                            || (wrapper.getCertified().equals(Certifiable.STATUS_EXCEPTION_ALLOWED))) {
                        certifiedCount++;
                    } else {
                        revokedCount++;
                    }
                }
            }
        }
        // The order of these checks decides the result. An empty or null list has totalCount 0, so
        // it lands here and returns CERTIFIED, not NEW.
        if (totalCount - certifiedCount == 0) {
            return Certifiable.Status.CERTIFIED;
        } else if (totalCount - revokedCount == 0) {
            return Certifiable.Status.REVOKED;
        } else if ((totalCount != 0) && (certifiedCount + revokedCount == 0)) {
            return Certifiable.Status.NEW;
        } else if (totalCount - (certifiedCount + revokedCount) == 0) {
            return Certifiable.Status.CERTIFIED;
        } else if (totalCount - (certifiedCount + revokedCount) != 0) {
            return Certifiable.Status.PARTIAL_CERTIFIED;
        } else {
            return Certifiable.Status.NEW;
        }
    }

    /**
     * Sets the certification id.
     *
     * @param certificationId the new certification id
     */
    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    /**
     * Gets the certification id.
     *
     * @return certificationId the certification id
     */
    public Long getCertificationId() {
        return certificationId;
    }

    /**
     * Sets the certified.
     *
     * @param certified the new certified
     */
    public void setCertified(Integer certified) {
        this.certified = certified;
    }

    /**
     * Gets the certified.
     *
     * @return certified the certified
     */
    public Integer getCertified() {
        return certified;
    }

    /**
     * Sets the certification comments.
     *
     * @param certificationComments the new certification comments
     */
    public void setCertificationComments(String certificationComments) {
        this.certificationComments = certificationComments;
    }

    /**
     * Gets the certification comments.
     *
     * @return certificationComments the certification comments
     */
    public String getCertificationComments() {
        return certificationComments;
    }

    /**
     * Sets the certification date.
     *
     * @param certificationDate the new certification date
     */
    public void setCertificationDate(Date certificationDate) {
        this.certificationDate = certificationDate;
    }

    /**
     * Gets the certification date.
     *
     * @return certificationDate the certification date
     */
    public Date getCertificationDate() {
        return certificationDate;
    }

    /**
     * Sets the certified by.
     *
     * @param certifiedBy the new certified by
     */
    public void setCertifiedBy(String certifiedBy) {
        this.certifiedBy = certifiedBy;
    }

    /**
     * Gets the certified by.
     *
     * @return certifiedBy the certified by
     */
    public String getCertifiedBy() {
        return certifiedBy;
    }

    /**
     * Sets the remediation status.
     *
     * @param remediationStatus the new remediation status
     */
    public void setRemediationStatus(Integer remediationStatus) {
        this.remediationStatus = remediationStatus;
    }

    /**
     * Gets the remediation status.
     *
     * @return remediationStatus the remediation status
     */
    public Integer getRemediationStatus() {
        return remediationStatus;
    }

    /**
     * Sets the remediation date.
     *
     * @param remediationDate the new remediation date
     */
    public void setRemediationDate(Date remediationDate) {
        this.remediationDate = remediationDate;
    }

    /**
     * Gets the remediation date.
     *
     * @return remediationDate the remediation date
     */
    public Date getRemediationDate() {
        return remediationDate;
    }

    /**
     * Sets the remediation comments.
     *
     * @param remediationComments the new remediation comments
     */
    public void setRemediationComments(String remediationComments) {
        this.remediationComments = remediationComments;
    }

    /**
     * Gets the remediation comments.
     *
     * @return remediationComments the remediation comments
     */
    public String getRemediationComments() {
        return remediationComments;
    }

    /**
     * Sets the iam application instance id.
     *
     * @param iamApplicationInstanceId the new iam application instance id
     */
    public void setIamApplicationInstanceId(Long iamApplicationInstanceId) {
        this.iamApplicationInstanceId = iamApplicationInstanceId;
    }

    /**
     * Gets the iam application instance id.
     *
     * @return iamApplicationInstanceId the iam application instance id
     */
    public Long getIamApplicationInstanceId() {
        return iamApplicationInstanceId;
    }

    /**
     * Sets the namespace name.
     *
     * @param namespaceName the new namespace name
     */
    public void setNamespaceName(String namespaceName) {
        this.namespaceName = namespaceName;
    }

    /**
     * Gets the namespace name.
     *
     * @return namespaceName the namespace name
     */
    public String getNamespaceName() {
        return namespaceName;
    }

    /**
     * Sets the audit objective.
     *
     * @param auditObjective the new audit objective
     */
    public void setAuditObjective(String auditObjective) {
        this.auditObjective = auditObjective;
    }

    /**
     * Gets the audit objective.
     *
     * @return auditObjective the audit objective
     */
    public String getAuditObjective() {
        return auditObjective;
    }

    /**
     * Sets the entity display name.
     *
     * @param entityDisplayName the new entity display name
     */
    public void setEntityDisplayName(String entityDisplayName) {
        this.entityDisplayName = entityDisplayName;
    }

    /**
     * Gets the entity display name.
     *
     * @return entityDisplayName the entity display name
     */
    public String getEntityDisplayName() {
        return entityDisplayName;
    }

    /**
     * Sets the entity type.
     *
     * @param entityType the new entity type
     */
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /**
     * Gets the entity type.
     *
     * @return entityType the entity type
     */
    public String getEntityType() {
        return entityType;
    }

    /**
     * Sets the entity description.
     *
     * @param entityDescription the new entity description
     */
    public void setEntityDescription(String entityDescription) {
        this.entityDescription = entityDescription;
    }

    /**
     * Gets the entity description.
     *
     * @return entityDescription the entity description
     */
    public String getEntityDescription() {
        return entityDescription;
    }

    /**
     * Sets the category.
     *
     * @param category the new category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Gets the category.
     *
     * @return category the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the data owner.
     *
     * @param dataOwner the new data owner
     */
    public void setDataOwner(Long dataOwner) {
        this.dataOwner = dataOwner;
    }

    /**
     * Gets the data owner.
     *
     * @return dataOwner the data owner
     */
    public Long getDataOwner() {
        return dataOwner;
    }

    /**
     * Sets the data owner login.
     *
     * @param dataOwnerLogin the new data owner login
     */
    public void setDataOwnerLogin(String dataOwnerLogin) {
        this.dataOwnerLogin = dataOwnerLogin;
    }

    /**
     * Gets the data owner login.
     *
     * @return dataOwnerLogin the data owner login
     */
    public String getDataOwnerLogin() {
        return dataOwnerLogin;
    }

    /**
     * Sets the data owner display name.
     *
     * @param dataOwnerDisplayName the new data owner display name
     */
    public void setDataOwnerDisplayName(String dataOwnerDisplayName) {
        this.dataOwnerDisplayName = dataOwnerDisplayName;
    }

    /**
     * Gets the data owner display name.
     *
     * @return dataOwnerDisplayName the data owner display name
     */
    public String getDataOwnerDisplayName() {
        return dataOwnerDisplayName;
    }

    /**
     * Sets the flat account attribute list.
     *
     * @param flatAccountAttributeList the new flat account attribute list
     */
    public void setFlatAccountAttributeList(List<IDCAccountAttributeWrapper> flatAccountAttributeList) {
        // The list is stored by reference, and getStatus reads it on every call. Changes the
        // caller makes to it later will change the status.
        this.flatAccountAttributeList = flatAccountAttributeList;
    }

    /**
     * Gets the flat account attribute list.
     *
     * @return flatAccountAttributeList the flat account attribute list
     */
    public List<IDCAccountAttributeWrapper> getFlatAccountAttributeList() {
        return flatAccountAttributeList;
    }

    /**
     * Gets the UDF data.
     *
     * @return the UDF data
     */
    public Map<String, Object> getUDFData() {
        return udfMap;
    }

    /**
     * Sets the UDF data.
     *
     * @param udfData the new UDF data
     */
    public void setUDFData(Map<String, Object> udfData) {
        this.udfMap = udfData;
    }

    /**
     * Gets the percent complete.
     *
     * @return the percent complete
     */
    public Integer getPercentComplete() {
        return this.percentComplete;
    }

    /**
     * Sets the percent complete.
     *
     * @param percentComplete the new percent complete
     */
    public void setPercentComplete(Integer percentComplete) {
        this.percentComplete = percentComplete;
    }
}
