/*
 * Carries one entitlement certification's progress as two pairs of counts, one for entitlement
 * definitions and one for their assignments, each a total beside the number decided. The counts
 * are primitive longs that read 0 until set, and the certification id is a Long that stays null
 * until set.
 */
package oracle.iam.certification.dao.domain;

import java.io.Serializable;

/**
 * The counts of decided and total items of an entitlement certification.
 */
public class EntitlementCertificationEntityStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long certId;
    /**
     * Pairs with entitlementDefnComplete; for example, 10 total and 4 complete leave 6 definitions
     * still to decide.
     */
    private long entitlementDefnTotal;
    private long entitlementDefnComplete;
    /**
     * The assignment pair is kept apart from the definition pair, and neither is derived from the
     * other here.
     */
    private long entitlementAsgnTotal;
    private long entitlementAsgnComplete;

    public Long getCertId() {
        return certId;
    }

    public void setCertId(Long certId) {
        this.certId = certId;
    }

    public long getEntitlementDefnTotal() {
        return entitlementDefnTotal;
    }

    public void setEntitlementDefnTotal(long entitlementDefnTotal) {
        this.entitlementDefnTotal = entitlementDefnTotal;
    }

    public long getEntitlementDefnComplete() {
        return entitlementDefnComplete;
    }

    public void setEntitlementDefnComplete(long entitlementDefnComplete) {
        this.entitlementDefnComplete = entitlementDefnComplete;
    }

    public long getEntitlementAsgnTotal() {
        return entitlementAsgnTotal;
    }

    public void setEntitlementAsgnTotal(long entitlementAsgnTotal) {
        this.entitlementAsgnTotal = entitlementAsgnTotal;
    }

    public long getEntitlementAsgnComplete() {
        return entitlementAsgnComplete;
    }

    public void setEntitlementAsgnComplete(long entitlementAsgnComplete) {
        this.entitlementAsgnComplete = entitlementAsgnComplete;
    }
}
