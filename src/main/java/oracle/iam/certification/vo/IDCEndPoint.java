package oracle.iam.certification.vo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.util.IDCUtil;
import oracle.iam.oimcommon.vo.ApplicationInstance;

/**
 * This is deprecated. It extends the common ApplicationInstance rather than the certification base
 * class, and it does not derive its status from its items.
 */
@Deprecated
public class IDCEndPoint extends ApplicationInstance
        implements Certifiable, Snapshot<IDCEndPoint> {
    /**
     * These property names are left out of isSnapshotEquivalent. The list covers fields inherited
     * from ApplicationInstance (namespace, policies, accountsCount, extendedProperties, new,
     * originalState) as well as the certification fields. A new field inherited from
     * ApplicationInstance will take part in the comparison unless it is listed here.
     */
    public static final String[] SNAPSHOT_IGNORE_PROPERTIES = {"certificationId", "certified", "certificationComments", "certificationDate", "certifiedBy", "remediationStatus", "remediationDate", "remediationComments",
            "status", "flatAccountAttributeList", "accountsCount", "namespace", "policies", "accounts", "remediationConfiguration", "dirty", "id", "srmCreateDate", "srmUpdateDate", "extendedProperties", "new", "originalState",
            "class"};

    private Long certificationId = null;
    private Integer certified = null;
    private String certificationComments = null;
    private Date certificationDate;
    private String certifiedBy = null;
    private Integer remediationStatus = null;
    private Date remediationDate;
    private String remediationComments;
    private Long iamEndPointId = null;
    private String namespaceName = null;

    private String auditObjective;
    private String entityDisplayName;
    private String entityType;
    private String entityDescription;
    private String category;
    private Long dataOwner;
    /**
     * This value is kept in addition to dataOwner. Neither one is checked against the other.
     */
    private Long dataOwnerRole;
    private String dataOwnerLogin;
    private String dataOwnerDisplayName;

    /**
     * This stays null until setUdfMap is called, so readers must handle null.
     */
    private Map<String, Object> udfMap;

    /**
     * This is stored by reference and is ignored in snapshot comparisons. Unlike the one in
     * IDCApplicationInstance, it has no effect on getStatus.
     */
    private List<IDCAccountAttributeWrapper> flatAccountAttributeList;

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public Integer getCertified() {
        return certified;
    }

    public void setCertified(Integer certified) {
        this.certified = certified;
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

    public Long getIamEndPointId() {
        return iamEndPointId;
    }

    public void setIamEndPointId(Long iamEndPointId) {
        this.iamEndPointId = iamEndPointId;
    }

    @Override
    public oracle.iam.certification.vo.Certifiable.Status getStatus() {
        // This always returns NEW, whatever values are held in certified or
        // flatAccountAttributeList.
        return Status.NEW;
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
     * Sets the flat account attribute list.
     *
     * @param flatAccountAttributeList the new flat account attribute list
     */
    public void setFlatAccountAttributeList(List<IDCAccountAttributeWrapper> flatAccountAttributeList) {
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
    /* (non-Javadoc)
     * @see oracle.iam.certification.vo.Snapshot#isSnapshotEquivalent(oracle.iam.certification.vo.Snapshot)
     */
    @Override
    public boolean isSnapshotEquivalent(IDCEndPoint endPoint) {
        // Only the properties that are not listed in SNAPSHOT_IGNORE_PROPERTIES are compared.
        return IDCUtil.areSnapshotsEquivalent(this, endPoint, SNAPSHOT_IGNORE_PROPERTIES);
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
     * Sets the udf map.
     *
     * @param udfMap the new udf map
     */
    public void setUdfMap(Map<String, Object> udfMap) {
        this.udfMap = udfMap;
    }

    /**
     * Gets the udf map.
     *
     * @return udfMap the udf map
     */
    public Map<String, Object> getUdfMap() {
        return udfMap;
    }

    /**
     * Gets the sNAPSHOT_IGNORE_PROPERTIES.
     *
     * @return the sNAPSHOT_IGNORE_PROPERTIES
     */
    public static String[] getSNAPSHOT_IGNORE_PROPERTIES() {
        // This returns the same array instance as the public field, not a copy. Writing into the
        // returned array changes which properties every later comparison ignores.
        return SNAPSHOT_IGNORE_PROPERTIES;
    }

    public void setDataOwnerRole(Long dataOwnerRole) {
        this.dataOwnerRole = dataOwnerRole;
    }

    public Long getDataOwnerRole() {
        return dataOwnerRole;
    }

}
