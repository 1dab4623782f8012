package oracle.iam.oimcommon.vo;

import java.io.Serializable;

import oracle.iam.certification.vo.RiskConfiguration;

/**
 * What one risk aggregation run shares between its threads: the risk configuration, the scopes of
 * users and accounts it scans, and the stop watches of its threads.
 */
public class RiskContext implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum UserScanScope {
		ACTIVE_USERS
	}

	/**
	 * This enum has no constants, so accountScanScope can only be null, meaning all accounts.
	 */
	public static enum AccountScanScope {
	}

	private RiskConfiguration riskConfiguration;

	/**
	 * There is no setter. It stays null (all users) unless a deserialized context carries a value.
	 */
	private UserScanScope userScanScope;

	private AccountScanScope accountScanScope;

	/**
	 * The field is final and made with the context. Every thread sharing the context records into
	 * this one object, and it is serialized with the context.
	 */
	private final MTSRMStopWatches stopWatches = new MTSRMStopWatches();

	public RiskConfiguration getRiskConfiguration() {
		return riskConfiguration;
	}

	public void setRiskConfiguration(RiskConfiguration riskConfiguration) {
		this.riskConfiguration = riskConfiguration;
	}

	/**
	 * Null means all users.
	 */
	public UserScanScope getUserScanScope() {
		return userScanScope;
	}

	/**
	 * Null means all accounts.
	 */
	public AccountScanScope getAccountScanScope() {
		return accountScanScope;
	}

	public MTSRMStopWatches getMTSRMStopWatches() {
		return stopWatches;
	}
}
