/*
 * Carries a user certification's progress as four pairs of counts, for users, role assignments,
 * accounts and entitlement assignments, each a total beside the number decided. The counts are
 * primitive longs that read 0 until set, and the certification id is a Long that stays null until
 * set. Nothing here keeps a complete count at or below its total.
 */
package oracle.iam.certification.dao.domain;

import java.io.Serializable;

/**
 * The counts of decided and total items of a user certification.
 */
public class UserCertificationEntityStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long certId;
    /**
     * With userComplete this gives the share of users done; for example, 8 of 20 is 40 percent,
     * and a total of 0 must be guarded before dividing.
     */
    private long userTotal;
    private long userComplete;
    /**
     * Each kind is counted on its own, and the user counts are not derived here from the others.
     */
    private long roleAsgnTotal;
    private long roleAsgnComplete;
    private long accountTotal;
    private long accountComplete;
    private long entitlementAsgnTotal;
    private long entitlementAsgnComplete;

    public Long getCertId() {
        return certId;
    }

    public void setCertId(Long certId) {
        this.certId = certId;
    }

    public long getUserTotal() {
        return userTotal;
    }

    public void setUserTotal(long userTotal) {
        this.userTotal = userTotal;
    }

    public long getUserComplete() {
        return userComplete;
    }

    public void setUserComplete(long userComplete) {
        this.userComplete = userComplete;
    }

    public long getRoleAsgnTotal() {
        return roleAsgnTotal;
    }

    public void setRoleAsgnTotal(long roleAsgnTotal) {
        this.roleAsgnTotal = roleAsgnTotal;
    }

    public long getRoleAsgnComplete() {
        return roleAsgnComplete;
    }

    public void setRoleAsgnComplete(long roleAsgnComplete) {
        this.roleAsgnComplete = roleAsgnComplete;
    }

    public long getAccountTotal() {
        return accountTotal;
    }

    public void setAccountTotal(long accountTotal) {
        this.accountTotal = accountTotal;
    }

    public long getAccountComplete() {
        return accountComplete;
    }

    public void setAccountComplete(long accountComplete) {
        this.accountComplete = accountComplete;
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
