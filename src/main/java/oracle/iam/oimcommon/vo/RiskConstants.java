package oracle.iam.oimcommon.vo;

/**
 * Risk levels (a higher number is a higher risk) and the provisioning methods of grants, as risk
 * aggregation stores and compares them.
 */
public interface RiskConstants {

	/**
	 * These are boxed Integers: compare them with equals or intValue, because == compares
	 * references.
	 */
	public static final Integer RISK_LEVEL_LOW = 3;

	public static final Integer RISK_LEVEL_MEDIUM = 5;

	public static final Integer RISK_LEVEL_HIGH = 7;

	/**
	 * Methods 0 to 10 are stored as plain numbers, so renumbering any of them changes the meaning
	 * of stored values.
	 */
	public static final Integer PROVISIONING_METHOD_UNKNOWN = 0;

	public static final Integer PROVISIONING_METHOD_RECONCILATION = 1;

	public static final Integer PROVISIONING_METHOD_DIRECT_PROVISIONING = 2;

	public static final Integer PROVISIONING_METHOD_REQUEST = 3;

	public static final Integer PROVISIONING_METHOD_ACCESSPOLICY = 4;

	public static final Integer PROVISIONING_METHOD_ACCESSPOLICY_VIA_REQUEST = 5;

	public static final Integer PROVISIONING_METHOD_RULE = 6;

	public static final Integer PROVISIONING_METHOD_APHARVESTED = 7;

	public static final Integer PROVISIONING_METHOD_APPROVALWORKFLOW = 8;

	public static final Integer PROVISIONING_METHOD_APPROVALWORKFLOW_WITHSOD = 9;

	public static final Integer PROVISIONING_METHOD_APPROVALWORKFLOW_WITHSODOVERRIDEN = 10;
}
