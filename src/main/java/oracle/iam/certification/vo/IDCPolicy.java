/*
 * Carries a role's access-policy snapshot as plain fields on top of BaseCatalog: ids that link it
 * to its certification, role and source policy, plus the Resource, texts, risks, the last decision
 * and an application instance snapshot id. Every accessor only stores or returns its field, with
 * no validation or derivation. The object therefore holds exactly what its loader set, and null
 * for anything not set.
 */
package oracle.iam.certification.vo;

import java.util.Date;

import oracle.iam.certification.vo.base.BaseCatalog;
import oracle.iam.oimcommon.vo.Resource;

/**
 * The snapshot of an access policy of a role taken into a certification (table CERTS_POLICY) with the decision on it (table CERTD_ROLE_POLICY).
 */
public class IDCPolicy extends BaseCatalog {

    private static final long serialVersionUID = 1L;

    /**
     * id and iamPolicyId are two distinct values. No code here ties one to the other, so both must
     * be set.
     */
    private Long id;
    private Long iamPolicyId;
    private Long certificationId;
    private Long roleId;
    /**
     * The Resource is kept as the object passed in, so changes made to it through any other
     * reference show up here too.
     */
    private Resource resource;
    private String name;
    private String description;
    private String comments;
    private String createUser;
    private Date createDate;
    /**
     * itemRisk and summaryRisk are set independently; summaryRisk is not worked out from itemRisk
     * here.
     */
    private Integer itemRisk;
    private Integer summaryRisk;
    /**
     * This is a boxed Integer, so it can be null, and unboxing a null throws NullPointerException.
     */
    private Integer lastCertificationDecision;
    /**
     * Only the id is kept, not the snapshot object, so the caller must resolve it.
     */
    private Long appInstanceSnapshotId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIamPolicyId() {
        return iamPolicyId;
    }

    public void setIamPolicyId(Long iamPolicyId) {
        this.iamPolicyId = iamPolicyId;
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

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getItemRisk() {
        return itemRisk;
    }

    public void setItemRisk(Integer itemRisk) {
        this.itemRisk = itemRisk;
    }

    public Integer getSummaryRisk() {
        return summaryRisk;
    }

    public void setSummaryRisk(Integer summaryRisk) {
        this.summaryRisk = summaryRisk;
    }

    public Integer getLastCertificationDecision() {
        return lastCertificationDecision;
    }

    public void setLastCertificationDecision(Integer lastCertificationDecision) {
        this.lastCertificationDecision = lastCertificationDecision;
    }

    public Long getAppInstanceSnapshotId() {
        return appInstanceSnapshotId;
    }

    public void setAppInstanceSnapshotId(Long appInstanceSnapshotId) {
        this.appInstanceSnapshotId = appInstanceSnapshotId;
    }
}
