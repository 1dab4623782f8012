/*
 * Carries the seven risk values kept for one account or entitlement grant as a serializable bean.
 * The constructor sets them all at once, and each one has its own getter and setter. The class
 * computes nothing itself: summaryRisk is stored as given, not derived from the other values.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * The risk figures kept with an account or an entitlement grant.
 */
public class RiskSummary implements Serializable {

    /**
     * Fixed, so serialized copies stay readable by this class as long as its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed types are used throughout, so any value may be null, meaning not set. Callers unboxing
     * these values must check for null first.
     */
    private Integer provisioningMethodRisk;
    private Integer itemRisk;
    private Boolean openSodViolations;
    private Integer lastCertificationDecision;
    private Integer lastCertificationRisk;
    /**
     * The Date object passed in is stored as is, so later changes to it by the caller also change
     * this summary.
     */
    private Date riskUpdateDate;
    private Integer summaryRisk;

    /**
     * Arguments are taken in the same order as the fields are declared. Several are Integer values
     * side by side, so swapping two of them compiles silently.
     */
    public RiskSummary(Integer provisioningMethodRisk, Integer itemRisk, Boolean openSodViolations,
            Integer lastCertificationDecision, Integer lastCertificationRisk, Date riskUpdateDate, Integer summaryRisk) {
        this.provisioningMethodRisk = provisioningMethodRisk;
        this.itemRisk = itemRisk;
        this.openSodViolations = openSodViolations;
        this.lastCertificationDecision = lastCertificationDecision;
        this.lastCertificationRisk = lastCertificationRisk;
        this.riskUpdateDate = riskUpdateDate;
        this.summaryRisk = summaryRisk;
    }

    public Integer getProvisioningMethodRisk() {
        return provisioningMethodRisk;
    }

    public void setProvisioningMethodRisk(Integer provisioningMethodRisk) {
        this.provisioningMethodRisk = provisioningMethodRisk;
    }

    public Integer getItemRisk() {
        return itemRisk;
    }

    public void setItemRisk(Integer itemRisk) {
        this.itemRisk = itemRisk;
    }

    public Boolean getOpenSodViolations() {
        return openSodViolations;
    }

    public void setOpenSodViolations(Boolean openSodViolations) {
        this.openSodViolations = openSodViolations;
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

    public Date getRiskUpdateDate() {
        return riskUpdateDate;
    }

    public void setRiskUpdateDate(Date riskUpdateDate) {
        this.riskUpdateDate = riskUpdateDate;
    }

    public Integer getSummaryRisk() {
        return summaryRisk;
    }

    public void setSummaryRisk(Integer summaryRisk) {
        this.summaryRisk = summaryRisk;
    }

}
