/*
 * Holds one user under review in a certification: identity attributes, the reviewer's decision and
 * remediation details, risk summaries, and the user's roles and accounts as child lists. The one
 * computed value, getStatus, works out the user's review state from worksForMe and from the
 * decision stored on each role and account. It does not read the user's own certified field.
 * isSnapshotEquivalent hands the comparison of two users to IDCUtil.areSnapshotsEquivalent
 * together with SNAPSHOT_IGNORE_PROPERTIES. Every other member is a plain getter or setter that
 * stores and returns references as given, with no checks or copying.
 */
package oracle.iam.certification.vo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.base.BaseUser;
import oracle.iam.certification.vo.util.IDCUtil;
import oracle.iam.oimcommon.vo.User;

public class IDCUser extends BaseUser implements Certifiable, CertificationConstants, Snapshot<IDCUser> {
  /**
   * Property names passed by isSnapshotEquivalent to IDCUtil.areSnapshotsEquivalent. The entries
   * follow getter names rather than field names: "UDFData" matches getUDFData/setUDFData, while
   * the backing field is udfMap. A new property that should be left out of the comparison must be
   * added here under its getter-derived name.
   */
  public static final String[] SNAPSHOT_IGNORE_PROPERTIES = { "accountCount", "accounts", "certified", "certificationComments", "certificationDate", 
    "certifiedBy", "remediationStatus", "remediationDate", "remediationComments", "flatAccountAttributeList", 
    "reportsToUserId", "roleId", "roles", "status", "worksForMe", "percentComplete", "certificationId","customPropertiesSize","customProperties",
    "dirty","fullName", "id","srmCreateDate","srmUpdateDate","extendedProperties","new","originalState","lastAction",
    "lastReviewerId","lastReviewerTaskUid","entityId","parentEntityId","recipientId","taskActions","class","UDFData" };
  
  private Long roleId;
  private Long certificationId;
  /**
   * Drives getStatus: null yields NEW, and the values USER_DOES_NOT_WORK_FOR_ME, USER_TERMINATED
   * or LINE_ITEM_REASSIGNED yield CERTIFIED without looking at roles or accounts.
   */
  private Integer worksForMe;
  /**
   * Starts at 0, while the other numeric fields start as null.
   */
  private Integer percentComplete = 0;
  private Long reportsToUserId;
  private String certificationComments;
  private Date certificationDate;
  private String certifiedBy;
  /**
   * The user's own decision. getStatus ignores it and counts only the decisions on roles and
   * accounts.
   */
  private Integer certified = null;
  private Integer remediationStatus;
  private Date remediationDate;
  private String remediationComments;
  private String organizationName;  
  private String generationQualifier;
  private User.UserStatus identityStatus;
  private String commonName;
  private Boolean accountLocked;
  private Long accountCount;
  private List<IDCUserRole> roles;
  private List<IDCAccount> accounts;
  private Integer summaryRisk;
  private Integer roleSummaryRisk;
  private Integer accountSummaryRisk;
  private Integer entitlementSummaryRisk;
  private String taskUID; 
  private PhaseDecisionConflict phaseDecisionConflict;
  private UserCertificationStats certificationStats;
  private Long iamUserId;
  /**
   * Exposed through getUDFData/setUDFData. It is stored as the same map the caller passed, so
   * later changes to that map show through here.
   */
  private Map<String, Object> udfMap;
  private Long organizationId;
  private Long managerId;

  public Long getRoleId() {
    return roleId;
  }

  public void setRoleId(Long roleId) {
    this.roleId = roleId;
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

  public void setCertificationId(Long certificationId) {
    this.certificationId = certificationId;
  }

  public Long getCertificationId() {
    return certificationId;
  }

  public void setCertified(Integer certified) {
    this.certified = certified;
  }

  public Integer getCertified() {
    return certified;
  }

  public Integer getWorksForMe() {
    return worksForMe;
  }

  public void setWorksForMe(Integer worksForMe) {
    this.worksForMe = worksForMe;
  }

  public Integer getPercentComplete() {
    return percentComplete;
  }

  public void setPercentComplete(Integer percentComplete) {
    this.percentComplete = percentComplete;
  }

  public Long getAccountCount() {
    return accountCount;
  }

  public void setAccountCount(Long accountCount) {
    this.accountCount = accountCount;
  }

  /**
   * Counts every role and account as an item and sorts each decided item into certified or
   * revoked. Items whose certified value is null count toward the total only, as undecided. The
   * branches below are tested in order, and the order matters. With all items revoked, both the
   * REVOKED test and the "every item decided" test would match, and only putting REVOKED first
   * gives that result.
   */
  @Override
  public Status getStatus() {

    int certifiedCount = 0;
    int revokedCount = 0;
    int totalCount = 0;

    // Identify what status this user is
    if (getWorksForMe() == null) {
      return Certifiable.Status.NEW;
    }

    // Any of these three outcomes settles the whole user as CERTIFIED, even if roles or accounts
    // are still undecided.
    if (getWorksForMe().equals(USER_DOES_NOT_WORK_FOR_ME) || getWorksForMe().equals(USER_TERMINATED) || getWorksForMe().equals(LINE_ITEM_REASSIGNED)) {
      return Certifiable.Status.CERTIFIED;
    }

    // For roles, only STATUS_CERTIFIED counts as certified. Any other non-null value counts as
    // revoked.
    if (getRoles() != null) {
      totalCount += getRoles().size();
      for (IDCRole thisRole : getRoles()) {
        if (thisRole.getCertified() != null) {
          if (thisRole.getCertified().equals(STATUS_CERTIFIED)) {
            certifiedCount++;
          } else {
            revokedCount++;
          }
        }
      }
    }

    // Accounts are more lenient than roles: STATUS_ABSTAIN and STATUS_EXCEPTION_ALLOWED also count
    // as certified, and any other non-null value counts as revoked.
    if (getAccounts() != null) {
      totalCount += getAccounts().size();
      for (IDCAccount thisAccount : getAccounts()) {
        if (thisAccount.getCertified() != null) {
          if (thisAccount.getCertified().equals(STATUS_CERTIFIED) || thisAccount.getCertified().equals(STATUS_ABSTAIN) || thisAccount.getCertified().equals(STATUS_EXCEPTION_ALLOWED)) {
            certifiedCount++;
          } else {
            revokedCount++;
          }
        }
      }
    }

    // Also matches when there are no items at all: null or empty role and account lists give 0 - 0
    // = 0, so such a user is CERTIFIED.
    if ((totalCount - certifiedCount) == 0) {
      return Certifiable.Status.CERTIFIED;
    } else if ((totalCount - revokedCount) == 0) {
      return Certifiable.Status.REVOKED;
    } else if (totalCount != 0 && (certifiedCount + revokedCount) == 0) {
      return Certifiable.Status.NEW;
    } else if ((totalCount - (certifiedCount + revokedCount)) == 0) {
      return Certifiable.Status.CERTIFIED;
    } else if (certifiedCount == 0 && revokedCount == 0) {
      return Certifiable.Status.NEW;
    } else {
      return Certifiable.Status.PARTIAL_CERTIFIED;
    }
  }

  public void setCertificationComments(String certificationComments) {
    this.certificationComments = certificationComments;
  }

  public String getCertificationComments() {
    return certificationComments;
  }

  public Date getCertificationDate() {
    return certificationDate;
  }

  public String getCertifiedBy() {
    return certifiedBy;
  }
  
  /**
   * Named so the bean property is "UDFData", which SNAPSHOT_IGNORE_PROPERTIES lists under that
   * exact name.
   */
  public Map<String,Object> getUDFData(){
    return this.udfMap;
  }
  
  public void setUDFData(Map<String,Object> udfData){
    this.udfMap = udfData;
  }

  public void setCertifiedBy(String certifiedBy) {
    this.certifiedBy = certifiedBy;
  }

  public void setCertificationDate(Date certificationDate) {
    this.certificationDate = certificationDate;
  }

  public void setRoles(List<IDCUserRole> roles) {
    this.roles = roles;
  }

  public List<IDCUserRole> getRoles() {
    return roles;
  }

  public void setAccounts(List<IDCAccount> accounts) {
    this.accounts = accounts;
  }

  public List<IDCAccount> getAccounts() {
    return accounts;
  }

  public void setIamUserId(Long iamUserId) {
    this.iamUserId = iamUserId;
  }

  public Long getIamUserId() {
    return iamUserId;
  }

  public Long getReportsToUserId() {
    return reportsToUserId;
  }

  public void setReportsToUserId(Long reportsToUserId) {
    this.reportsToUserId = reportsToUserId;
  }

  public Integer getSummaryRisk() {
    return summaryRisk;
  }

  public void setSummaryRisk(Integer summaryRisk) {
    this.summaryRisk = summaryRisk;
  }

  public Integer getRoleSummaryRisk() {
    return roleSummaryRisk;
  }

  public void setRoleSummaryRisk(Integer roleSummaryRisk) {
    this.roleSummaryRisk = roleSummaryRisk;
  }

  public Integer getAccountSummaryRisk() {
    return accountSummaryRisk;
  }

  public void setAccountSummaryRisk(Integer accountSummaryRisk) {
    this.accountSummaryRisk = accountSummaryRisk;
  }

  public Integer getEntitlementSummaryRisk() {
    return entitlementSummaryRisk;
  }

  public void setEntitlementSummaryRisk(Integer entitlementSummaryRisk) {
    this.entitlementSummaryRisk = entitlementSummaryRisk;
  }

  public void setOrganizationName(String organizationName) {
    this.organizationName = organizationName;
  }

  public String getOrganizationName() {
    return organizationName;
  }

  public void setGenerationQualifier(String generationQualifier) {
    this.generationQualifier = generationQualifier;
  }

  public String getGenerationQualifier() {
    return generationQualifier;
  }

  public void setIdentityStatus(User.UserStatus identityStatus) {
    this.identityStatus = identityStatus;
  }

  public User.UserStatus getIdentityStatus() {
    return identityStatus;
  }

  public void setCommonName(String commonName) {
    this.commonName = commonName;
  }

  public String getCommonName() {
    return commonName;
  }

  public void setAccountLocked(Boolean accountLocked) {
    this.accountLocked = accountLocked;
  }

  public Boolean getAccountLocked() {
    return accountLocked;
  }

  /**
   * Whether two users count as equivalent is decided entirely by IDCUtil, using the list of
   * property names in SNAPSHOT_IGNORE_PROPERTIES.
   */
  @Override
  public boolean isSnapshotEquivalent(IDCUser otherSnapshot) {
    return IDCUtil.areSnapshotsEquivalent(this, otherSnapshot, SNAPSHOT_IGNORE_PROPERTIES);
  }

  public void setTaskUID(String taskUID) {
    this.taskUID = taskUID;
  }

  public String getTaskUID() {
    return taskUID;
  }

  public void setPhaseDecisionConflict(PhaseDecisionConflict phaseConflict) {
    this.phaseDecisionConflict = phaseConflict;
  }

  public PhaseDecisionConflict getPhaseDecisionConflict() {
    return phaseDecisionConflict;
  }

  public void setCertificationStats(UserCertificationStats certificationStats) {
    this.certificationStats = certificationStats;
  }

  public UserCertificationStats getCertificationStats() {
    return certificationStats;
  }

  public void setOrganizationId(Long organizationId) {
    this.organizationId = organizationId;
  }

  public Long getOrganizationId() {
    return organizationId;
  }

  public void setManagerId(Long managerId) {
    this.managerId = managerId;
  }

  public Long getManagerId() {
    return managerId;
  }

}
