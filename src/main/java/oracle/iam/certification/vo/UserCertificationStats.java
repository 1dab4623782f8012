/*
 * Tracks completion of a user certification across review phases. Callers load role-assignment,
 * account and entitlement counts through setters and call computePercentComplete, which stores one
 * rounded percentage in the inherited percentComplete field; that figure is treated as the current
 * phase's. getPercentCompleteByPhase derives phases 1 to 3 from currentPhase and that value, and
 * getOverallPercentComplete averages them over phaseCount. Per-user maps keyed by user entity id
 * supply individual figures, with zero for an absent key.
 */
package oracle.iam.certification.vo;

import java.util.HashMap;
import java.util.Map;

public class UserCertificationStats extends CertificationStats {
    
  private static final long serialVersionUID = 8650244575914925782L;

    private long certId;
    private String taskUid;
    private Map<Long, Double> userPercentCompleteMap;
    private Map<Long, Long> userAcctTotalMap;
    private Map<Long, Long> userRoleTotalMap;
    private Map<Long, Long> userEntitlementTotalMap;
    private long userTotal = 0;
    private long userComplete = 0;
    private long roleAsgnTotal = 0;
    private long roleAsgnComplete = 0;
    private long accountTotal = 0;
    private long accountComplete = 0;
    private long entitlementAsgnTotal = 0;
    private long entitlementAsgnComplete = 0;
    /**
     * Both default to 1, so an instance from the no-argument constructor reports a single phase.
     */
    private int phaseCount = 1;
    private int currentPhase = 1;


    /**
     * Leaves all four maps null, so each must be set before its per-user lookup is called.
     */
    public UserCertificationStats() {
        super();
    }

    public UserCertificationStats(long certId, String taskUid, int phaseCount, int currentPhase) {
        super();
        this.certId = certId;
        this.taskUid = taskUid;
        this.phaseCount = phaseCount;
        this.currentPhase = currentPhase;
        this.userPercentCompleteMap = new HashMap<Long, Double>();
        this.userAcctTotalMap = new HashMap<Long, Long>();
        this.userRoleTotalMap = new HashMap<Long, Long>();
        this.userEntitlementTotalMap = new HashMap<Long, Long>();
    }

    /**
     * With 3 role assignments, 5 accounts and 2 entitlements, 8 of them complete, this stores
     * Math.round(100*8/10) = 80.0. With nothing to certify it stores 0.0 while userTotal exceeds
     * userComplete and 100.0 otherwise.
     */
    public void computePercentComplete(){
        percentComplete = 0.0;
        long totalCount = 0;
        long totalComplete = 0;
        totalCount = roleAsgnTotal + accountTotal + entitlementAsgnTotal;
        totalComplete = roleAsgnComplete + accountComplete + entitlementAsgnComplete;
        if (totalCount > 0 ){
            percentComplete =  (double)Math.round((double)100*totalComplete/totalCount);
        } else if ( totalCount == 0 && totalComplete == 0){
            long unclaimedLineItems = userTotal - userComplete;
            if (unclaimedLineItems > 0) {
                percentComplete = 0.0;
            } else {
                percentComplete = 100.00;
            }
        }
    }

    /**
     * Works only on its arguments; an empty set returns 100.0, and a zero total with a nonzero
     * completed sum returns 0.0.
     */
    public Double computeUserPercentComplete(long uRoleAsgnTotal,
                                             long uRoleAsgnComplete,
                                             long uAcctTotal, 
                                             long uAcctComplete, 
                                             long uEntAsgnTotal,
                                             long uEntAsgnComplete){
        Double userPercentComplete = 0.0;
        long totalCount = 0;
        long totalComplete = 0;
        totalCount = uRoleAsgnTotal + uAcctTotal + uEntAsgnTotal;
        totalComplete = uRoleAsgnComplete + uAcctComplete + uEntAsgnComplete;
        
        if (totalCount > 0 ){
            userPercentComplete = new Double (Math.round((double)100*totalComplete/totalCount));
        } else if ( totalCount == 0 && totalComplete == 0 ) { 
            userPercentComplete = 100.00;
        }
        return userPercentComplete;
    }

    public double getUserPercentComplete(long userEntityId) {
        double retValue = 0.0;
        Double retDouble = this.userPercentCompleteMap.get(new Long(userEntityId));
        if (retDouble != null){
            retValue = retDouble.doubleValue();
        }
        return retValue;
    }


    /**
     * Ignores null, unlike the three count-map setters below, which store their argument as given.
     */
    public void setUserPercentCompleteMap(Map<Long, Double> tmpMap) {
        if (tmpMap != null) {
            this.userPercentCompleteMap = tmpMap;
        }
    }


    @Override
    public double getPercentComplete() {
        return percentComplete;
    }


    public void setUserTotal(long userTotal) {
        this.userTotal = userTotal;
    }

    public long getUserTotal() {
        return userTotal;
    }

    public void setUserComplete(long userComplete) {
        this.userComplete = userComplete;
    }

    public long getUserComplete() {
        return userComplete;
    }

    public void setRoleAsgnTotal(long roleAsgnTotal) {
        this.roleAsgnTotal = roleAsgnTotal;
    }

    public long getRoleAsgnTotal() {
        return roleAsgnTotal;
    }

    public void setRoleAsgnComplete(long roleAsgnComplete) {
        this.roleAsgnComplete = roleAsgnComplete;
    }

    public long getRoleAsgnComplete() {
        return roleAsgnComplete;
    }

    public void setAccountTotal(long accountTotal) {
        this.accountTotal = accountTotal;
    }

    public long getAccountTotal() {
        return accountTotal;
    }

    public void setAccountComplete(long accountComplete) {
        this.accountComplete = accountComplete;
    }

    public long getAccountComplete() {
        return accountComplete;
    }

    public void setEntitlementAsgnTotal(long entitlementAsgnTotal) {
        this.entitlementAsgnTotal = entitlementAsgnTotal;
    }

    public long getEntitlementAsgnTotal() {
        return entitlementAsgnTotal;
    }

    public void setEntitlementAsgnComplete(long entitlementAsgnComplete) {
        this.entitlementAsgnComplete = entitlementAsgnComplete;
    }

    public long getEntitlementAsgnComplete() {
        return entitlementAsgnComplete;
    }

     /**
      * getUserAcctTotal reads this map directly, so it must hold a non-null map by then.
      */
     public void setUserAcctTotalMap(Map<Long, Long> userAcctTotalMap) {
         this.userAcctTotalMap = userAcctTotalMap;
     }

     public Map<Long, Long> getUserAcctTotalMap() {
         return userAcctTotalMap;
     }

     /**
      * A user with no entry reads as 0.
      */
     public long getUserAcctTotal(long userEntityId) {
         long retValue = 0;
         Long retLong = this.userAcctTotalMap.get(new Long(userEntityId));
         if (retLong != null){
             retValue = retLong.longValue();
         }
         return retValue;
     }

     public void setUserRoleTotalMap(Map<Long, Long> userRoleTotalMap) {
         this.userRoleTotalMap = userRoleTotalMap;
     }

     public Map<Long, Long> getUserRoleTotalMap() {
         return userRoleTotalMap;
     }

     public long getUserRoleTotal(long userEntityId) {
         long retValue = 0;
         Long retLong = this.userRoleTotalMap.get(new Long(userEntityId));
         if (retLong != null){
             retValue = retLong.longValue();
         }
         return retValue;
     }

     public void setUserEntitlementTotalMap(Map<Long, Long> userEntitlementTotalMap) {
         this.userEntitlementTotalMap = userEntitlementTotalMap;
     }

     public Map<Long, Long> getUserEntitlementTotalMap() {
         return userEntitlementTotalMap;
     }

     public long getUserEntitlementTotal(long userEntityId) {
         long retValue = 0;
         Long retLong = this.userEntitlementTotalMap.get(new Long(userEntityId));
         if (retLong != null){
             retValue = retLong.longValue();
         }
         return retValue;
     }

    public void setPhaseCount(int phaseCount) {
        this.phaseCount = phaseCount;
    }

    public int getPhaseCount() {
        return phaseCount;
    }

    public void setCurrentPhase(int currentPhase) {
        this.currentPhase = currentPhase;
    }

    public int getCurrentPhase() {
        return currentPhase;
    }
    
    /**
     * Averages the per-phase figures and rounds. With phaseCount 2, currentPhase 2 and
     * percentComplete 40, phase 1 counts 100 and phase 2 counts 40, giving Math.round(100*140/200)
     * = 70.0. With phaseCount 0 the division is 0/0, NaN, which Math.round turns into 0.
     */
    public double getOverallPercentComplete(){
        double totalCount = 0.00;
        double totalComplete = 0.00;
        
        // Each phase contributes at most 100, so 100 per phase forms the denominator.
        totalCount = 100 * (double)this .getPhaseCount();
        
        for (int i = 1; i <= this.getPhaseCount(); i++){
            totalComplete = totalComplete + this.getPercentCompleteByPhase(i);
        }
        
        return (double)Math.round((double)100*totalComplete/totalCount);
    }
    
    /**
     * Phases before currentPhase count as 100, the current one as percentComplete and later ones
     * as 0. A phase above phaseCount, or any number outside 1 to 3, gives 0.0.
     */
    public double getPercentCompleteByPhase(int phaseNumber){
        double percentage = 0.0;
        if( phaseNumber > this.phaseCount ) {
            return 0.0;
        }
        
        switch(phaseNumber){
           case 1: 
                if (this.currentPhase > 1){
                    percentage = 100.00;
                } else {
                    percentage = percentComplete;
                }
                break;
           case 2: 
                if (this.currentPhase > 2){
                    percentage = 100.00;
                } else if (this.currentPhase < 2) {
                    percentage = 0.0;
                } else {
                    percentage = percentComplete;
                }
                break;
           // Phase 3 has no finished state: for any currentPhase of 3 or more it reports
           // percentComplete.
           case 3: 
                if (this.currentPhase < 3){
                    percentage = 0.0;
                } else {
                    percentage = percentComplete;
                }
                break;
        }
        return percentage;
    }
    
    public double getPhase1PercentComplete(){
        return this.getPercentCompleteByPhase(1);
    }
    
    public double getPhase2PercentComplete(){
        return this.getPercentCompleteByPhase(2);
    }

    /**
     * Reports phase 3 as the final review.
     */
    public double getFinalReviewPercentComplete(){
        return this.getPercentCompleteByPhase(3);
    }
}
