/*
 * Represents a role inside a certification as one flat set of fields over BaseCatalog: ids,
 * descriptive texts, validity dates, approvers, audit stamps, a risk score, and the decision with
 * its comments, date and reviewer. Every field has a getter that returns it and a setter that
 * replaces it, with no checks, defaults or links between fields, so a new instance holds null
 * throughout. IDCUserRole extends this class, so every field here also exists on the roles a user
 * holds, alongside the extra fields that subclass adds.
 */
package oracle.iam.certification.vo;

import java.util.Date;

import oracle.iam.certification.vo.base.BaseCatalog;

/**
 * The snapshot of a role taken into a certification (table CERTS_ROLE) with the decision on it (table CERTD_ROLE).
 */
public class IDCRole extends BaseCatalog {

    private static final long serialVersionUID = 1L;

    /**
     * id, iamRoleId, certificationId and userId are independent Longs; none is filled from
     * another, and null means unset.
     */
    private Long id;
    private Long iamRoleId;
    private Long certificationId;
    /**
     * There is a single userId field, so an instance holds at most one user id.
     */
    private Long userId;
    private String roleName;
    private String roleDescription;
    private String roleComments;
    private String department;
    /**
     * startDate and endDate are not compared here, so any pair is stored exactly as given.
     */
    private Date startDate;
    private Date endDate;
    private String jobCode;
    private String serviceDeskTicketNumber;
    /**
     * itemRisk is a boxed Integer kept as given. IDCUserRole adds a separate userRoleItemRisk
     * instead of reusing this field.
     */
    private Integer itemRisk;
    /**
     * The four approver fields are plain strings, each set on its own. The user-association pair
     * is separate from the role pair and is not copied from it.
     */
    private String businessApprover;
    private String technicalApprover;
    private String userAssociationBusinessApprover;
    private String userAssociationTechnicalApprover;
    /**
     * The caller sets the audit fields; no setter here stamps a user or a date by itself.
     */
    private String createUser;
    private String updateUser;
    private Date createDate;
    private Date updateDate;
    private String auditObjective;
    /**
     * The decision is a boxed Integer, so it is null until set. Comparing it with == against
     * another Integer compares references, so compare values with equals.
     */
    private Integer certified;
    /**
     * The decision's comments, date and reviewer are separate fields, and setting certified
     * neither fills nor clears them.
     */
    private String certificationComments;
    private Date certificationDate;
    private String certifiedBy;
    /**
     * statusEndDate is independent of endDate, and each has its own setter.
     */
    private Date statusEndDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIamRoleId() {
        return iamRoleId;
    }

    public void setIamRoleId(Long iamRoleId) {
        this.iamRoleId = iamRoleId;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }

    public String getRoleComments() {
        return roleComments;
    }

    public void setRoleComments(String roleComments) {
        this.roleComments = roleComments;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * The getters of the Date fields return the stored object itself, so changing that Date
     * changes the role.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getServiceDeskTicketNumber() {
        return serviceDeskTicketNumber;
    }

    public void setServiceDeskTicketNumber(String serviceDeskTicketNumber) {
        this.serviceDeskTicketNumber = serviceDeskTicketNumber;
    }

    public Integer getItemRisk() {
        return itemRisk;
    }

    public void setItemRisk(Integer itemRisk) {
        this.itemRisk = itemRisk;
    }

    public String getBusinessApprover() {
        return businessApprover;
    }

    public void setBusinessApprover(String businessApprover) {
        this.businessApprover = businessApprover;
    }

    public String getTechnicalApprover() {
        return technicalApprover;
    }

    public void setTechnicalApprover(String technicalApprover) {
        this.technicalApprover = technicalApprover;
    }

    public String getUserAssociationBusinessApprover() {
        return userAssociationBusinessApprover;
    }

    public void setUserAssociationBusinessApprover(String userAssociationBusinessApprover) {
        this.userAssociationBusinessApprover = userAssociationBusinessApprover;
    }

    public String getUserAssociationTechnicalApprover() {
        return userAssociationTechnicalApprover;
    }

    public void setUserAssociationTechnicalApprover(String userAssociationTechnicalApprover) {
        this.userAssociationTechnicalApprover = userAssociationTechnicalApprover;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getAuditObjective() {
        return auditObjective;
    }

    public void setAuditObjective(String auditObjective) {
        this.auditObjective = auditObjective;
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

    public Date getStatusEndDate() {
        return statusEndDate;
    }

    public void setStatusEndDate(Date statusEndDate) {
        this.statusEndDate = statusEndDate;
    }
}
