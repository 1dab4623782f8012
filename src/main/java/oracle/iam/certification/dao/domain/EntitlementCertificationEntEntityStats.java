/*
 * Carries, for one entitlement entity of an entitlement certification, how many of its assignments
 * exist and how many are decided. The counts are primitive longs that read 0 until set, while the
 * id is a Long that stays null until set.
 */
package oracle.iam.certification.dao.domain;

import java.io.Serializable;

/**
 * The counts of decided and total assignments of one entitlement in an entitlement certification.
 */
public class EntitlementCertificationEntEntityStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long entEntityId;
    private long entitlementAsgnTotal;
    /**
     * Nothing keeps this at or below the total, and a caller deriving a percentage must guard a
     * total of 0.
     */
    private long entitlementAsgnComplete;

    public Long getEntEntityId() {
        return entEntityId;
    }

    public void setEntEntityId(Long entEntityId) {
        this.entEntityId = entEntityId;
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
