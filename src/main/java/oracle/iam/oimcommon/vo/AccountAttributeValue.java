/*
 * Holds one account attribute value with its catalog entry and the same provisioning and risk
 * fields as Account, which groups these objects in its attributeValues list. Each accessor only
 * reads or stores its field.
 */
package oracle.iam.oimcommon.vo;

import java.util.Date;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.oimcommon.vo.base.AbstractEntity;

/**
 * An entitlement value of an account (an account attribute value), with its catalog entry and risk values.
 */
public class AccountAttributeValue extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	private String attributeName;
	private String attributeValue;
	/**
	 * The catalog entry is held by reference; setCatalog stores the given object without copying
	 * it, and null is accepted.
	 */
	private Catalog catalog;
	private Integer provisioningMethod;
	/**
	 * Boxed like the other risk fields, so an unset risk is null, not 0; a caller that unboxes it
	 * must check for null first.
	 */
	private Integer itemRisk;
	private Integer provisioningMethodRisk;
	private Integer lastCertificationDecision;
	private Integer lastCertificationRisk;
	private Integer summaryRisk;
	/**
	 * Null when no risk date was stored; the Date is kept as given, so a caller that changes that
	 * object later changes this value too.
	 */
	private Date riskUpdateDate;

	public String getAttributeName() {
		return attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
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
}
