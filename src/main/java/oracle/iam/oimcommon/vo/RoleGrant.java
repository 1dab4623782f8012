/*
 * Links one user to one role by their ids and holds how that grant was provisioned, who
 * provisioned it and its risk values, with the date they were last set. It does not extend
 * AbstractEntity, so it has no id of its own: the userId and roleId pair is all that ties it to
 * its user and role.
 */
package oracle.iam.oimcommon.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A role granted to a user, with how it was provisioned and its risk values.
 */
public class RoleGrant implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private Long roleId;
	/**
	 * A bare Integer code; RiskConstants lists provisioning method codes from 0 to 10, and no
	 * check ties this field to them.
	 */
	private Integer provisioningMethod;
	private String provisionedBy;
	/**
	 * The risk fields are boxed, so null keeps apart a risk never set from one set to 0.
	 */
	private Integer itemRisk;
	private Integer provisioningMethodRisk;
	private Integer lastCertificationDecision;
	private Integer lastCertificationRisk;
	private Integer summaryRisk;
	/**
	 * Null when no date was stored; kept as the Date given, not a copy.
	 */
	private Date riskUpdateDate;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public Integer getProvisioningMethod() {
		return provisioningMethod;
	}

	public void setProvisioningMethod(Integer provisioningMethod) {
		this.provisioningMethod = provisioningMethod;
	}

	public String getProvisionedBy() {
		return provisionedBy;
	}

	public void setProvisionedBy(String provisionedBy) {
		this.provisionedBy = provisionedBy;
	}

	public Integer getItemRisk() {
		return itemRisk;
	}

	public void setItemRisk(Integer itemRisk) {
		this.itemRisk = itemRisk;
	}

	public Integer getProvisioningMethodRisk() {
		return provisioningMethodRisk;
	}

	public void setProvisioningMethodRisk(Integer provisioningMethodRisk) {
		this.provisioningMethodRisk = provisioningMethodRisk;
	}

	public Integer getLastCertificationDecision() {
		return lastCertificationDecision;
	}

	public void setLastCertificationDecision(Integer lastCertificationDecision) {
		this.lastCertificationDecision = lastCertificationDecision;
	}

	public Integer getLastCertificationRisk() {
		return lastCertificationRisk;
	}

	public void setLastCertificationRisk(Integer lastCertificationRisk) {
		this.lastCertificationRisk = lastCertificationRisk;
	}

	public Integer getSummaryRisk() {
		return summaryRisk;
	}

	public void setSummaryRisk(Integer summaryRisk) {
		this.summaryRisk = summaryRisk;
	}

	public Date getRiskUpdateDate() {
		return riskUpdateDate;
	}

	public void setRiskUpdateDate(Date riskUpdateDate) {
		this.riskUpdateDate = riskUpdateDate;
	}
}
