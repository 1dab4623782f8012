package oracle.iam.certification.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds certification statistics specific to application instances
 * in the certification definition.
 */
public class AppInstCertificationStats extends CertificationStats {

	private static final long serialVersionUID = 6606886611497552314L;

	private long certId;
	private String taskUid;
	// map of each CERTD_APP_INST entity ID to a Double (percent complete)
	private Map<Long, Double> appInstPercentCompleteMap;

	// map of each CERTD_APP_INST entity ID to its account total
	private Map<Long, Long> appInstAcctTotalMap;

	// map of each CERTD_APP_INST entity ID to its entitlementAssignment total
	private Map<Long, Long> appInstEntAsgnTotalMap;

	private long appInstTotal = 0;
	private long appInstComplete = 0;

	private long accountTotal = 0;
	private long accountComplete = 0;
	private long entitlementAsgnTotal = 0;
	private long entitlementAsgnComplete = 0;

	public AppInstCertificationStats(long certId, String taskUid) {
		this.certId = certId;
		this.taskUid = taskUid;
		appInstPercentCompleteMap = new HashMap<Long, Double>();

		appInstAcctTotalMap = new HashMap<Long, Long>();
		appInstEntAsgnTotalMap = new HashMap<Long, Long>();
	}

	public void computePercentComplete() {
		// The 0 is kept if totalCount is negative, or if totalCount is 0 while totalComplete is
		// not.
		percentComplete = 0.0;

		// Case: #accounts + #entitlement asgn > 0 =
		// (#accounts comp + #entitlement asgn comp)/
		// (#accounts + #entitlement asgn) * 100
		long totalCount = accountTotal + entitlementAsgnTotal;
		long totalComplete = accountComplete + entitlementAsgnComplete;

		// Example: 3 of 4 accounts and 1 of 6 entitlement assignments complete gives round(100.0 *
		// 4 / 10) = 40. Results are whole percents, so 2 of 3 gives 67.
		if (totalCount > 0) {
			percentComplete = Math.round(100.0 * totalComplete / totalCount);

		} else if (totalCount == 0 && totalComplete == 0) {
			// Case: #accounts + #entitlement asgn == 0 && #acccounts comp +
			// #entitlement asgn comp == 0 -- no accounts, no entitlements
			// #line items - #line items comp > 0 ==> 0%
			// #line items - #line item comp == 0 ==> 100%
			long unclaimedLineItems = appInstTotal - appInstComplete;
			// With no accounts or assignments, any unclaimed line item means 0%. Otherwise the
			// result is 100%, which includes an appInstTotal of 0.
			if (unclaimedLineItems > 0) {
				percentComplete = 0;
			} else {
				percentComplete = 100;
			}
		}
	}

	/**
	 * Only returns the value; it is not stored in appInstPercentCompleteMap.
	 */
	public Double computeAppInstPercentComplete(long uAcctTotal,
			long uAcctComplete, long uEntAsgnTotal, long uEntAsgnComplete) {
		Double userPercentComplete = 0.0;

		// Case: #accounts + #entitlement asgn > 0 =
		// (#accounts comp + #entitlement asgn comp)/
		// (#accounts + #entitlement asgn) * 100
		long totalCount = uAcctTotal + uEntAsgnTotal;
		long totalComplete = uAcctComplete + uEntAsgnComplete;

		if (totalCount > 0) {
			userPercentComplete = new Double(Math.round(100.0 * totalComplete
					/ totalCount));
		} else if (totalCount == 0 && totalComplete == 0) {
			// Unlike computePercentComplete, an app instance with no accounts or assignments
			// always counts as 100%.
			userPercentComplete = 100.0;
		}
		return userPercentComplete;
	}

	/**
	 * An unknown id reads as 0, the same as an app instance with nothing done. The two total
	 * getters below behave the same way.
	 */
	public double getAppInstPercentComplete(long appInstEntityId) {
		double retValue = 0.0;
		Double retDouble = appInstPercentCompleteMap
				.get(new Long(appInstEntityId));
		if (retDouble != null) {
			retValue = retDouble;
		}
		return retValue;
	}

	/**
	 * Null keeps the current map. A non-null map is held as given, so later changes by the caller
	 * show here. The setters below follow the same rule.
	 */
	public void setAppInstPercentCompleteMap(Map<Long, Double> tmpMap) {
		if (tmpMap != null) {
			this.appInstPercentCompleteMap = tmpMap;
		}
	}

	public long getAppInstAcctTotal(long appInstEntityId) {
		long retValue = 0;
		Long retLong = appInstAcctTotalMap.get(new Long(appInstEntityId));
		if (retLong != null) {
			retValue = retLong;
		}
		return retValue;
	}

	public void setAppInstAcctTotalMap(Map<Long, Long> tmpMap) {
		if (tmpMap != null) {
			this.appInstAcctTotalMap = tmpMap;
		}
	}

	public long getAppInstEntAsgnTotal(long appInstEntityId) {
		long retValue = 0;
		Long retLong = appInstEntAsgnTotalMap.get(new Long(appInstEntityId));
		if (retLong != null) {
			retValue = retLong;
		}
		return retValue;
	}

	public void setAppInstEntAsgnTotalMap(Map<Long, Long> tmpMap) {
		if (tmpMap != null) {
			this.appInstEntAsgnTotalMap = tmpMap;
		}
	}

	@Override
	public double getPercentComplete() {
		return percentComplete;
	}

	public void setAppInstTotal(long appInstTotal) {
		this.appInstTotal = appInstTotal;
	}

	public long getAppInstTotal() {
		return appInstTotal;
	}

	public void setAppInstComplete(long appInstComplete) {
		this.appInstComplete = appInstComplete;
	}

	public long getAppInstComplete() {
		return appInstComplete;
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
}
