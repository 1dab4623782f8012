/*
 * Represents an account under certification review: its decision, comments and dates, remediation
 * status, risk scores, provisioning and request details, and owning user, on top of the account
 * fields inherited from BaseAccount. Most members are plain accessors. hasRevokedAttributes scans
 * the attached attribute set for any revoked value. isSnapshotEquivalent copies each of two
 * accounts into a fresh bean through Spring's BeanWrapper and compares them with IDCUtil, skipping
 * the properties in SNAPSHOT_IGNORE_PROPERTIES, so review decisions, ids and state do not count as
 * differences.
 */
package oracle.iam.certification.vo;

import java.util.ArrayList;
import java.util.Date;

import oracle.iam.certification.vo.base.BaseAccount;
import oracle.iam.certification.vo.util.IDCUtil;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class IDCAccount extends BaseAccount  implements CertificationConstants, Snapshot<IDCAccount>
{
	/**
	 * Bean property names left out of snapshot comparison: review outcome, remediation, ids,
	 * timestamps, bookkeeping fields and "class". A new property that changes on each review but
	 * is not listed here would make otherwise matching snapshots differ. "IDCAttributes" and
	 * "attributes" are both listed because two accessor pairs expose the same field.
	 */
	public static final String[] SNAPSHOT_IGNORE_PROPERTIES = {
        "IDCAttributes",
        "attributes",
        "certificationComments",
        "certificationDate",
        "certificationId",
        "certified",
        "certifiedBy",
        "remediationComments",
        "remediationDate",
        "remediationStatus",
        "userId",
        "state",
        "dirty",
        "appInstanceName",
        "appInstanceDisplayName",
        "resource",
        "resourceName",
        "id",
        "srmCreateDate",
        "srmUpdateDate",
        "extendedProperties",
        "new",
        "originalState",
        "lastAction",
        "lastReviewerId",
        "lastReviewerTaskUid",
        "entityId",
        "parentEntityId",
        "recipientId",
        "taskActions",
        "class",
        "accountType"
    };
	
	/**
	 * userId and certificationId are both in SNAPSHOT_IGNORE_PROPERTIES, so snapshots held under
	 * different users or certifications can still compare as equivalent.
	 */
	private Long userId;
	private Long certificationId;
	/**
	 * Starts null rather than a numeric code, so callers must handle a missing value before
	 * unboxing.
	 */
	private Integer certified = null;
	private String certificationComments;
	private Date certificationDate;
	private String certifiedBy;

    private Date statusEndDate;
    
	/**
	 * Shared by the getIDCAttributes and getAttributes accessor pairs; setting it through either
	 * one replaces it for both.
	 */
	private IDCAttributes attributes = null;
	private Integer remediationStatus;
	private Date remediationDate;
	private String remediationComments;
	/**
	 * New accounts start in STATE_NEW, a constant from the implemented CertificationConstants
	 * interface.
	 */
	private Integer state = STATE_NEW;
	private Integer provisioningMethod;
	private Long provisionedBy;
	/**
	 * The risk fields from summaryRisk through sodRisk are nullable wrappers and are not listed in
	 * SNAPSHOT_IGNORE_PROPERTIES, unlike the review-outcome fields.
	 */
	private Integer summaryRisk;
	private Integer assignmentSummaryRisk;
	private Integer itemRisk;
	private Integer lastCertRisk;
	private Integer provMechRisk;
	private Boolean openSodViolations;
	private Integer sodRisk;
	private Integer lastCertificationDecision;
	private String accessPolicyName;
	private String requesterLogin;
	private Long requestKey;
	private Date requestDate;
	private Long iamAccountId = null;
	private String entityDisplayName;
	private String entityType;
	private String category;
	private String auditObjective;
	private Long dataOwner;
	private Long dataOwnerRole;
	private Long itResourceTypeId;
	private String itResourceTypeName;
	/**
	 * Unlike appInstanceName and appInstanceDisplayName, which the snapshot comparison ignores,
	 * this id is not in SNAPSHOT_IGNORE_PROPERTIES.
	 */
	private Long appInstanceSnapshotId;
	private String requestId;
	/**
	 * Kept next to userId, but the two are set independently, and nothing here keeps them in step.
	 */
	private IDCUser user;
		
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public Long getUserId() {
		return userId;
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

	public void setCertificationComments(String certificationComments) {
		this.certificationComments = certificationComments;
	}
	public String getCertificationComments() {
		return certificationComments;
	}

	public String getCertifiedBy() {
		return certifiedBy;
	}

	public void setCertifiedBy(String certifiedBy) {
		this.certifiedBy = certifiedBy;
	}

	public Date getCertificationDate() {
		return certificationDate;
	}

	public void setCertificationDate(Date certificationDate) {
		this.certificationDate = certificationDate;
	}

	/**
	 * Reads the same field as getAttributes; the two names give two bean properties over one
	 * value.
	 */
	public IDCAttributes getIDCAttributes() {
		return attributes;
	}

	public void setIDCAttributes(IDCAttributes attributes) {
		this.attributes = attributes;
	}

	public void setIamAccountId(Long iamAccountId) {
		this.iamAccountId = iamAccountId;
	}
	public Long getIamAccountId() {
		return iamAccountId;
	}
	
	/**
	 * Returns false when no attribute set is attached. Null entries from getAll are skipped, and
	 * the loop stops at the first attribute whose hasAnyRevokedValue is true.
	 */
	public boolean hasRevokedAttributes() {
		boolean hasRevokedAttrs = false;

		if (getIDCAttributes() != null) {
			for (IDCAttribute attribute : getIDCAttributes().getAll()) {
				if (attribute == null) {
					// skip null entries
					continue;
				}
				if (attribute.hasAnyRevokedValue()) {
					hasRevokedAttrs = true;
					break;
				}
			}
		}

		return hasRevokedAttrs;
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
    
    public Date getStatusEndDate()
    {
        return statusEndDate;
    }

    public void setStatusEndDate(Date statusEndDate)
    {
        this.statusEndDate = statusEndDate;
    }

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public IDCAttributes getAttributes() {
		return attributes;
	}
	public void setAttributes(IDCAttributes attributes) {
		this.attributes = attributes;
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
	
	public void setEntityDisplayName(String entityDisplayName) {
		this.entityDisplayName = entityDisplayName;
	}
	public String getEntityDisplayName() {
		return entityDisplayName;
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

	public void setAuditObjective(String auditObjective) {
		this.auditObjective = auditObjective;
	}
	public String getAuditObjective() {
		return auditObjective;
	}
	
	public void setDataOwner(Long dataOwner) {
		this.dataOwner = dataOwner;
	}
	public Long getDataOwner() {
		return dataOwner;
	}

	public void setItResourceTypeId(Long itResourceTypeId) {
		this.itResourceTypeId = itResourceTypeId;
	}
	public Long getItResourceTypeId() {
		return itResourceTypeId;
	}

	public void setItResourceTypeName(String itResourceTypeName) {
		this.itResourceTypeName = itResourceTypeName;
	}
	public String getItResourceTypeName() {
		return itResourceTypeName;
	}

	@Override
	public  boolean isSnapshotEquivalent(IDCAccount otherSnapshot)
	{
		// A null snapshot is never equivalent; this check runs before any bean copying.
		if (otherSnapshot == null) return(false);
		
		// Initialize Beans for Evaluation
		IDCAccount here = new IDCAccount();
		IDCAccount there = new IDCAccount();
		BeanWrapper bwHere = new BeanWrapperImpl(here);
		// The true flag is Spring's ignoreUnknown, so extracted values that have no matching
		// writable property on the fresh bean are skipped instead of raising an error.
		bwHere.setPropertyValues(IDCUtil.getPropertyValues(this, new ArrayList<String>()), true);
		BeanWrapper bwThere = new BeanWrapperImpl(there);
		bwThere.setPropertyValues(IDCUtil.getPropertyValues(otherSnapshot, new ArrayList<String>()), true);

		// Both fresh beans are compared with the same ignore list, so the result does not depend
		// on which account is this and which is the argument, as far as that list is concerned.
		return(IDCUtil.areSnapshotsEquivalent(here, there, IDCAccount.SNAPSHOT_IGNORE_PROPERTIES));
	}
	public void setAppInstanceSnapshotId(Long appInstanceSnapshotId) {
		this.appInstanceSnapshotId = appInstanceSnapshotId;
	}
	public Long getAppInstanceSnapshotId() {
		return appInstanceSnapshotId;
	}
	
	
	public void setProvisionedBy(Long provisionedBy) {
		this.provisionedBy = provisionedBy;
	}
	public Long getProvisionedBy() {
		return provisionedBy;
	}
	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getRequestId() {
		return requestId;
	}
	
	public void setUser(IDCUser user) {
		this.user = user;
	}
	public IDCUser getUser() {
		return user;
	}
	public void setAssignmentSummaryRisk(Integer assignmentSummaryRisk) {
		this.assignmentSummaryRisk = assignmentSummaryRisk;
	}
	public Integer getAssignmentSummaryRisk() {
		return assignmentSummaryRisk;
	}
	/**
	 * dataOwner and dataOwnerRole are separate ids set independently, and neither is in
	 * SNAPSHOT_IGNORE_PROPERTIES.
	 */
	public void setDataOwnerRole(Long dataOwnerRole) {
		this.dataOwnerRole = dataOwnerRole;
	}
	public Long getDataOwnerRole() {
		return dataOwnerRole;
	}	
}
