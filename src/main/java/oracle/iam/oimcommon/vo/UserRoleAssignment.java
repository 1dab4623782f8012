/*
 * Holds one role assignment of a user: the role and user ids, how the role was provisioned and by
 * whom, and its risk values. Unlike RoleGrant it has no risk update date, and like RoleGrant it
 * does not extend AbstractEntity, so it has no id of its own.
 */
package oracle.iam.oimcommon.vo;

import java.io.Serializable;

/**
 * A role assignment of a user as the certification importer takes it.
 */
public class UserRoleAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the roleId and userId pair ties the assignment to its role and user; both may be null.
	 */
	private Long roleId;
	private Long userId;
	/**
	 * itemRisk, summaryRisk, lastCertRisk and provMechRisk are boxed Integers, so an unset value
	 * is null rather than 0.
	 */
	private Integer itemRisk;
	private Integer summaryRisk;
	private Integer provisioningMethod;
	private Integer lastCertificationDecision;
	private Integer lastCertRisk;
	private Integer provMechRisk;
	private String provisionedBy;

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public Integer getProvisioningMethod() {
		return provisioningMethod;
	}

	public void setProvisioningMethod(Integer provisioningMethod) {
		this.provisioningMethod = provisioningMethod;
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

	public String getProvisionedBy() {
		return provisionedBy;
	}

	public void setProvisionedBy(String provisionedBy) {
		this.provisionedBy = provisionedBy;
	}
}
