/*
 * Holds one account's data in plain fields: the application instance it belongs to, how it was
 * provisioned, its risk values and its entitlement values. Every accessor only reads or stores a
 * field, so the object makes no checks of its own.
 */
package oracle.iam.oimcommon.vo;

import java.util.Date;
import java.util.List;
import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * An account of a user in an application instance, with the risk values risk aggregation reads and sets.
 */
public class Account extends AbstractEntity {

	/**
	 * Fixed at 1, so Java serialization accepts a stream written by another build of this class as
	 * long as its fields still match.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The instance is held both by id and by name; nothing here keeps the two in step, so whoever
	 * fills the object must set both.
	 */
	private Long appInstanceId;
	private String appInstanceName;
	/**
	 * Kept as a bare Integer code; RiskConstants lists provisioning method codes from 0 to 10, and
	 * nothing here checks the value against them.
	 */
	private Integer provisioningMethod;
	/**
	 * All risk fields are boxed Integers, so a risk that was never set stays null rather than
	 * reading as 0.
	 */
	private Integer itemRisk;
	private Integer provisioningMethodRisk;
	private Integer lastCertificationDecision;
	private Integer lastCertificationRisk;
	private Integer summaryRisk;
	private Date riskUpdateDate;
	private List<AccountAttributeValue> attributeValues;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAppInstanceId() {
		return appInstanceId;
	}

	public void setAppInstanceId(Long appInstanceId) {
		this.appInstanceId = appInstanceId;
	}

	public String getAppInstanceName() {
		return appInstanceName;
	}

	public void setAppInstanceName(String appInstanceName) {
		this.appInstanceName = appInstanceName;
	}

	public Integer getProvisioningMethod() {
		return provisioningMethod;
	}

	public void setProvisioningMethod(Integer provisioningMethod) {
		this.provisioningMethod = provisioningMethod;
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

	public List<AccountAttributeValue> getAttributeValues() {
		return attributeValues;
	}

	/**
	 * Stores the caller's list itself, not a copy, and getAttributeValues hands back the same
	 * list, so a change made through either side shows in the account.
	 */
	public void setAttributeValues(List<AccountAttributeValue> attributeValues) {
		this.attributeValues = attributeValues;
	}
}
