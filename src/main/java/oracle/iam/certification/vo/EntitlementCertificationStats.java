/*
 * Tracks completion of an entitlement certification task at two levels: overall counts of
 * entitlement definitions and assignments, and per-definition maps keyed by entity id.
 * computePercentComplete turns the stored assignment counts into the inherited percentComplete,
 * which getPercentComplete returns without recomputing, so the counts must be set before
 * computing. computeEntDefnPercentComplete works only on the counts passed to it, and a caller can
 * collect its results into the per-definition map.
 */
package oracle.iam.certification.vo;

import java.util.HashMap;
import java.util.Map;

public class EntitlementCertificationStats
	extends CertificationStats
{
	private static final long serialVersionUID = 4272084900091337489L;
	
	// attributes
	private long certId;
	private String taskUid;
	/**
	 * Keyed by definition entity id. The no-arg constructor leaves both maps null, so the lookup
	 * getters need the two-argument constructor or the map setters to run first.
	 */
	private Map<Long, Double> entDefnPercentCompleteMap;
	private Map<Long, Long> entDefnEntAsgnTotalMap;

	// entitlement definition
	private long entitlementDefnTotal = 0;
	private long entitlementDefnComplete = 0;

	// entitlement assignment
	private long entitlementAsgnTotal = 0;
	private long entitlementAsgnComplete = 0;

	
	public EntitlementCertificationStats() {
	}
	
	public EntitlementCertificationStats(long certId, String taskUid) {
		this.certId = certId;
		this.taskUid = taskUid;
		this.entDefnPercentCompleteMap = new HashMap<Long, Double>();
		this.entDefnEntAsgnTotalMap = new HashMap<Long, Long>();
	}

	/**
	 * Example: 3 assignments with 2 complete gives Math.round(66.67) = 67. With no assignments it
	 * falls back to definitions: 5 total with 3 complete leaves 2 unclaimed and gives 0, while 0
	 * unclaimed gives 100. A zero total with a nonzero complete count leaves the result at 0.
	 */
	public void computePercentComplete() {
		percentComplete = 0;
		
		long totalCount = entitlementAsgnTotal;
		long totalComplete = entitlementAsgnComplete;
		
		if (0 < totalCount) {
			percentComplete = Math.round(100.0 * totalComplete / totalCount);
		} else if ((0 == totalCount) && (0 == totalComplete))
        {
            long unclaimedLineItems = entitlementDefnTotal - entitlementDefnComplete;
            if (unclaimedLineItems > 0)
            {
                percentComplete = 0;
            } else
            {
                percentComplete = 100;
            }
        }
	}
	
	/**
	 * Uses the same rounding as computePercentComplete but on the given counts, with no definition
	 * fallback: 0 of 0 gives 100.0. Math.round keeps results whole, so 1 of 3 gives 33.0.
	 */
	public Double computeEntDefnPercentComplete(long uEntAsgnTotal, long uEntAsgnComplete){
		Double entDefnPercentComplete = Double.valueOf(0);
		
		long totalCount = uEntAsgnTotal;
		long totalComplete = uEntAsgnComplete;
		
		if (0 < totalCount) {
			entDefnPercentComplete = Double.valueOf(Math.round(100.0 * totalComplete / totalCount));
		} else if ((0 == totalCount) && (0 == totalComplete))
        {
			entDefnPercentComplete = Double.valueOf(100);
        }
		
		return entDefnPercentComplete;
	}
	

	/* Getter/Setter */
	
	public double getEntDefnPercentComplete(long entDefnEntityId) {
		double retValue;
		
		// Default value
		retValue = 0;
		// An id missing from the map reads as 0 rather than null.
		Double retDouble = this.entDefnPercentCompleteMap.get(Long.valueOf(entDefnEntityId));
		
		// If was found set it
		if (retDouble != null) {
			retValue = retDouble.doubleValue();
		}
		
		return retValue;
	}
	
	public void setEntDefnPercentCompleteMap(Map<Long, Double> tmpMap) {
		// A null map is ignored and the current one is kept.
		if (tmpMap != null) {
			this.entDefnPercentCompleteMap = tmpMap;
		}
	}
	
	public long getEntDefnEntAsgnTotal(long entDefnEntityId) {
		long retValue;
		
		// Default value
		retValue = 0;
		Long retLong = this.entDefnEntAsgnTotalMap.get(Long.valueOf(entDefnEntityId));
		
		// If was found set it
		if (retLong != null) {
			retValue = retLong.longValue();
		}
		
		return retValue;
	}
	
	public void setEntDefnEntAsgnTotalMap(Map<Long, Long> tmpMap) {
		if (tmpMap != null) {
			this.entDefnEntAsgnTotalMap = tmpMap;
		}
	}
	
	@Override
	public double getPercentComplete() {
		// Returns the value from the last computePercentComplete call; counts changed afterwards
		// do not update it.
		return percentComplete;
	}
	
    public void setEntitlementDefnTotal(long entitlementDefnTotal) {
        this.entitlementDefnTotal = entitlementDefnTotal;
    }

    public long getEntitlementDefnTotal() {
        return entitlementDefnTotal;
    }

    public void setEntitlementDefnComplete(long entitlementDefnComplete) {
        this.entitlementDefnComplete = entitlementDefnComplete;
    }

    public long getEntitlementDefnComplete() {
        return entitlementDefnComplete;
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
}
