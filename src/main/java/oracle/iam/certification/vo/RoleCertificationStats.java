/*
 * Holds completion counters for a role certification and turns them into percentages. Callers set
 * the per-kind totals and completed counts through the setters, then call computePercentComplete,
 * which writes the inherited percentComplete field that getPercentComplete returns. Three maps
 * keyed by role entity id carry per-role figures; each is replaced as a whole through its setter
 * and read back one key at a time, with zero for an absent key. computeRolePercentComplete applies
 * the same ratio to counts passed in and touches no field.
 */
package oracle.iam.certification.vo;

import java.util.HashMap;
import java.util.Map;

public class RoleCertificationStats extends CertificationStats {
    private static final long serialVersionUID = -4276443889427857666L;


    private long certId;
    private String taskUid;
    /**
     * Starts empty and is only ever replaced, never merged, by setRolePercentCompleteMap; no
     * method here adds entries.
     */
    private Map<Long, Double> rolePercentCompleteMap;
    private Map<Long, Long> roleRoleAsgnTotalMap;
    private Map<Long, Long> roleRolePolicyTotalMap;
    /**
     * roleTotal and roleComplete matter only when the other six counters give zero items.
     */
    private long roleTotal = 0;
    private long roleComplete = 0;
    private long roleAsgnTotal = 0;
    private long roleAsgnComplete = 0;
    private long policyTotal = 0;
    private long policyComplete = 0;
    private long policyEntitlementDefnTotal = 0;
    private long policyEntitlementDefnComplete = 0;



    public RoleCertificationStats(long certId, String taskUid) {
        super();
        this.certId = certId;
        this.taskUid = taskUid;
        this.rolePercentCompleteMap = new HashMap<Long, Double>();
        this.roleRoleAsgnTotalMap = new HashMap<Long, Long>();
        this.roleRolePolicyTotalMap = new HashMap<Long, Long>();
    }

    /**
     * Weights the three kinds of item equally. With 10 role assignments, 4 policies and 6
     * entitlement definitions, of which 15 are complete, the result is Math.round(100*15/20) =
     * 75.0.
     */
    public void computePercentComplete(){
        percentComplete = 0.0;
        long totalCount = 0;
        long totalComplete = 0;
        totalCount = roleAsgnTotal + policyTotal + policyEntitlementDefnTotal;
        totalComplete = roleAsgnComplete + policyComplete + policyEntitlementDefnComplete;
        if (totalCount > 0 ){
            // The cast applies to 100 before the division, so the ratio is computed in floating
            // point and then rounded to a whole percent: 2 of 3 gives 66.67, stored as 67.0.
            percentComplete =  (double)Math.round((double)100*totalComplete/totalCount);
        } else if ( totalCount == 0 && totalComplete == 0){
            long unclaimedLineItems = roleTotal - roleComplete;
            if (unclaimedLineItems > 0) {
                percentComplete = 0.0;
            } else {
                percentComplete = 100.00;
            }
        }
    }

    /**
     * Unlike computePercentComplete, an empty set of counts reports 100.0 with no role-count
     * check.
     */
    public Double computeRolePercentComplete(long uRoleAsgnTotal,
                                             long uRoleAsgnComplete,
                                             long uPolTotal, 
                                             long uPolComplete, 
                                             long uPolEntDefnTotal,
                                             long uPolEntDefnComplete){
        Double userPercentComplete = 0.0;
        long totalCount = 0;
        long totalComplete = 0;
        
        totalCount = uRoleAsgnTotal + uPolTotal + uPolEntDefnTotal;
        totalComplete = uRoleAsgnComplete + uPolComplete + uPolEntDefnComplete;
        
        if (totalCount > 0 ){
            userPercentComplete = new Double (Math.round((double)100*totalComplete/totalCount));
        } else if ( totalCount == 0 && totalComplete == 0 ) { 
            userPercentComplete = 100.00;
        }
        return userPercentComplete;
    }

    /**
     * Returns 0.0 both for a role with no entry and for one stored as 0.
     */
    public double getRolePercentComplete(long roleEntityId) {
        double retValue = 0.0;
        Double retDouble = this.rolePercentCompleteMap.get(new Long(roleEntityId));
        if (retDouble != null){
            retValue = retDouble.doubleValue();
        }
        return retValue;
    }


    /**
     * A null argument is ignored and the current map kept, so these maps stay non-null after
     * construction.
     */
    public void setRolePercentCompleteMap(Map<Long, Double> tmpMap) {
        if (tmpMap != null) {
            this.rolePercentCompleteMap = tmpMap;
        }
    }


    public long getRoleRoleAsgnTotal(long roleEntityId) {
        long retValue = 0;
        Long retLong = this.roleRoleAsgnTotalMap.get(new Long(roleEntityId));
        if (retLong != null){
            retValue = retLong.longValue();
        }
        return retValue;
    }


    public void setRoleRoleAsgnTotalMap(Map<Long, Long> tmpMap) {
        if ( tmpMap != null) {
            this.roleRoleAsgnTotalMap = tmpMap;
        }
    }


    public long getRoleRolePolicyTotal(long roleEntityId) {
        long retValue = 0;
        Long retLong = this.roleRolePolicyTotalMap.get(new Long(roleEntityId));
        if (retLong != null){
            retValue = retLong.longValue();
        }
        return retValue;
    }

    public void setRoleRolePolicyTotalMap(Map<Long, Long> tmpMap) {
        if ( tmpMap != null) {
            this.roleRolePolicyTotalMap = tmpMap;
        }
    }


    /**
     * Returns whatever the last computePercentComplete call left; the counter setters do not
     * recompute it.
     */
    @Override
    public double getPercentComplete() {
        return percentComplete;
    }


    public void setRoleTotal(long roleTotal) {
        this.roleTotal = roleTotal;
    }

    public long getRoleTotal() {
        return roleTotal;
    }

    public void setRoleComplete(long roleComplete) {
        this.roleComplete = roleComplete;
    }

    public long getRoleComplete() {
        return roleComplete;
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

    public void setPolicyTotal(long policyTotal) {
        this.policyTotal = policyTotal;
    }

    public long getPolicyTotal() {
        return policyTotal;
    }

    public void setPolicyComplete(long policyComplete) {
        this.policyComplete = policyComplete;
    }

    public long getPolicyComplete() {
        return policyComplete;
    }

    public void setPolicyEntitlementDefnTotal(long policyEntitlementDefnTotal) {
        this.policyEntitlementDefnTotal = policyEntitlementDefnTotal;
    }

    public long getPolicyEntitlementDefnTotal() {
        return policyEntitlementDefnTotal;
    }

    public void setPolicyEntitlementDefnComplete(long policyEntitlementDefnComplete) {
        this.policyEntitlementDefnComplete = policyEntitlementDefnComplete;
    }

    public long getPolicyEntitlementDefnComplete() {
        return policyEntitlementDefnComplete;
    }
}
