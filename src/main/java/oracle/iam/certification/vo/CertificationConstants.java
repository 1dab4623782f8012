/*
 * Shared certification codes: lifecycle and phase states, task statuses, decision and line-item
 * outcomes, selection and certifier types, remediation statuses, action-history events, batch
 * sizes and attribute keys, plus enums that pair codes with names. A class that implements the
 * interface inherits every field without qualification. Several groups reuse the same small
 * numbers or strings for different meanings, so a code only means something together with the
 * group it was taken from.
 */
package oracle.iam.certification.vo;

/**
 * Interface fields are implicitly public static final, so each value here is a compile-time or
 * class-load constant shared by all implementors.
 */
public interface CertificationConstants extends Constants {

	// Certification Status Flags
	public static final Integer STATE_NEW = 1;
	/**
	 * The general states run 1 to 4 and the phase states 11 to 17, so a range check from STATE_NEW
	 * to STATE_EXPIRED covers only the general states.
	 */
	public static final Integer STATE_IN_PROGRESS = 2;
	public static final Integer STATE_COMPLETE = 3;
	public static final Integer STATE_EXPIRED = 4;
	/**
	 * The seven phase states 11 to 17 line up in order with the seven ACTION_HISTORY_EVENT_ENTER_*
	 * events 15 to 21, each event four above its state.
	 */
	public static final Integer STATE_PHASE_1 = 11;
	public static final Integer STATE_PHASE_1_D = 12;
	public static final Integer STATE_PHASE_1_V = 13;
	public static final Integer STATE_PHASE_2 = 14;
	public static final Integer STATE_PHASE_2_D = 15;
	public static final Integer STATE_PHASE_2_V = 16;
	public static final Integer STATE_FINAL_REVIEW = 17;

	/**
	 * Plain int, unlike the boxed Integer state codes above, so these compare directly with ==.
	 */
	public static final int TASK_STATUS_ASSIGNED = 1;
	public static final int TASK_STATUS_SIGNED_OFF = 2;
	public static final int TASK_STATUS_EXPIRED = 3;

	/**
	 * Bit flags tested with bitwise AND: 0x1 and 0x2 are single bits and TYPE_USER is both (3);
	 * 0x4 and 0x8 are single bits and TYPE_ROLE is both (12); 0x10 and 0x20 are single bits;
	 * TYPE_CERT has no bits set.
	 */
	public static final int TYPE_CERT = 0x00000000;
	public static final int TYPE_USER_ENTITLEMENT = 0x00000001;
	public static final int TYPE_USER_ROLES = 0x00000002;
	public static final int TYPE_USER = 0x00000003;
	public static final int TYPE_ROLE_ENTITLEMENT = 0x00000004;
	public static final int TYPE_ROLE_MEMBERSHIP = 0x00000008;
	public static final int TYPE_ROLE = 0x0000000c;
	public static final int TYPE_ENDPOINT_ENTITLEMENT = 0x00000010;
	public static final int TYPE_DATA_OWNER = 0x00000020;
	/**
	 * Evaluates to 1 | 2 = 3, the same value as TYPE_USER.
	 */
	public static final int TYPE_DEFAULT = TYPE_USER_ENTITLEMENT | TYPE_USER_ROLES;

	// decision rule codes
	public static final Integer USER_DONT_USE = -1;
	public static final Integer USER_DOES_NOT_WORK_FOR_ME = 0;
	public static final Integer USER_TERMINATED = 2;

	/**
	 * Values 0 and 1 coincide with STATUS_REVOKED and STATUS_CERTIFIED, but the two groups are
	 * separate code sets.
	 */
	public static final Integer LINE_ITEM_REVOKED = 0;
	public static final Integer LINE_ITEM_CLAIMED = 1;
	public static final Integer LINE_ITEM_ABSTAINED = 2;
	public static final Integer LINE_ITEM_REASSIGNED = 3;
	public static final Integer LINE_ITEM_DELEGATED = 4;

	/**
	 * Both pairs use 0 for "not" and 1 for "belongs".
	 */
	public static final Integer ATTRIBUTE_VALUE_DOES_NOT_BELONG_TO_ME = 0;
	public static final Integer ATTRIBUTE_VALUE_BELONGS_TO_ME = 1;
	public static final Integer MEMBER_DOES_NOT_BELONG_IN_ROLE = 0;
	public static final Integer MEMBER_BELONGS_IN_ROLE = 1;

	// decision flags
	public static final Integer STATUS_REVOKED = 0;
	/**
	 * Codes 0 to 5, each used once within this group.
	 */
	public static final Integer STATUS_CERTIFIED = 1;
	public static final Integer STATUS_ABSTAIN = 2;
	public static final Integer STATUS_EXCEPTION_ALLOWED = 3;
	public static final Integer STATUS_IN_PROGRESS = 4;
	public static final Integer STATUS_NEVER_ACTED_ON = 5;

	// selection types
	public static final Long SELECTION_TYPE_USER_SELECTION = -1L;
	/**
	 * These are boxed Long values, so they compare by value only through equals or after unboxing.
	 */
	public static final Long SELECTION_TYPE_BY_CRITERIA = -2L;
	public static final Long SELECTION_TYPE_BY_ALL_USER = -3L;
	public static final Long SELECTION_TYPE_BY_ALL_BU = -4L;

	// certifier types
	public static final Long CERTIFIER_TYPE_GLOBAL_USER_MANAGER = -1L;
	public static final Long CERTIFIER_TYPE_BUSINESS_UNIT_MANAGER = -2L;
	public static final Long CERTIFIER_TYPE_ROLE_OWNER = -3L;
	public static final Long CERTIFIER_TYPE_DATA_OWNER = -4L;
	public static final Long CERTIFIER_TYPE_APP_INSTANCE_OWNER = -5L;
	public static final Long CERTIFIER_TYPE_CUSTOM_METHOD = -6L;
	public static final Long CERTIFIER_TYPE_REVIEWERS_IN_ROLE = -7L;
	public static final Long CERTIFIER_TYPE_CUSTOM_ACCESS_REVIEWER = -8L;
	public static final Long CERTIFIER_TYPE_DATA_OWNER_ROLE = -9L;
	public static final Long CERTIFIER_TYPE_ROLE_OWNER_ROLE = -10L;
	public static final Long CERTIFIER_TYPE_APP_INSTANCE_OWNER_ROLE = -11L;

	// Remediation statuses
	public static final Integer REMEDIATION_STATUS_NOT_REQUIRED = 0;
	/**
	 * Codes 0 to 3, each used once.
	 */
	public static final Integer REMEDIATION_STATUS_REQUIRED = 1;
	public static final Integer REMEDIATION_STATUS_REQUESTED = 2;
	public static final Integer REMEDIATION_STATUS_COMPLETED = 3;

	/**
	 * The DEFAULT_ set and the UI_DEFAULT_ set differ: users 25 against 50, and accounts 500
	 * against 50.
	 */
	public static final int DEFAULT_USERS_BATCH_SIZE = 25;
	public static final int DEFAULT_ACCOUNTS_BATCH_SIZE = 500;
	public static final int DEFAULT_ROLES_BATCH_SIZE = 500;
	public static final int DEFAULT_ROLEMEMBERS_BATCH_SIZE = 500;
	public static final int DEFAULT_POLICIES_BATCH_SIZE = 500;
	public static final int DEFAULT_RESOURCES_BATCH_SIZE = 50;
	public static final int DEFAULT_ATTRIBUTE_VALUES_BATCH_SIZE = 50;
	public static final int DEFAULT_APP_INSTANCE_USERS_BATCH_SIZE = 100;

	public static final int UI_DEFAULT_USERS_BATCH_SIZE = 50;
	public static final int UI_DEFAULT_ACCOUNTS_BATCH_SIZE = 50;
	public static final int UI_DEFAULT_ROLES_BATCH_SIZE = 50;
	public static final int UI_DEFAULT_ROLEMEMBER_BATCH_SIZE = 50;
	public static final int UI_DEFAULT_POLICIES_BATCH_SIZE = 50;
	public static final int UI_DEFAULT_RESOURCES_BATCH_SIZE = 50;
	public static final int UI_DEFAULT_ATTRIBUTEVALUE_BATCH_SIZE = 50;
	public static final int UI_DEFAULT_RESOURCE_ENTITLEMENT_BATCH_SIZE = 500;

	public static final String PROXY_ASSIGNMENT_CERTIFICATION_NAME_PREFIX = "_Proxy_Assignment";
	public static final long CONFIGURATION_KEY_IDC = 103;
	public static final String TASK_NAME = "Certification Creation Task";
	public static final String JOB_PARAMETER_CERT_DEFINITION_NAME = "Certification Definition Name";
	public static final String JOB_PARAMETER_CERT_CREATOR = "certificationCreator";

	/**
	 * These strings must stay equal to FlexibleCertificationTaskPayload.additionalAttributes;
	 * otherwise a key there would be sent as a generic detail entry instead of its typed field.
	 */
	public static final String ATTRIBUTE_NAME_CURRENT_PHASE = "currentPhase";
	public static final String ATTRIBUTE_NAME_TOTAL_PHASES = "totalPhases";
	public static final String ATTRIBUTE_NAME_STATE = "state";
	public static final String ATTRIBUTE_NAME_START_DATE = "startDate";
	public static final String ATTRIBUTE_NAME_END_DATE = "endDate";
	public static final String ATTRIBUTE_NAME_INCREMENTAL = "incremental";
	public static final String ATTRIBUTE_NAME_REVIEWER_TYPE = "reviewerType";

	// Task Reviewer Types
	public static final String TASK_REVIEWER_TYPE_USER = "User";
	/**
	 * Here the second reviewer type is "Group", while the ReviewerType enum uses "Role".
	 */
	public static final String TASK_REVIEWER_TYPE_GROUP = "Group";

	// content types
	public static final int CONTENT_TYPE_ALL = 0;
	/**
	 * CONTENT_TYPE_ALL is 0, so a zero content type means both roles and entitlements.
	 */
	public static final int CONTENT_TYPE_ROLES = 1;
	public static final int CONTENT_TYPE_ENTITLEMENTS = 2;

	// def strategy
	public static final int TECHNICAL_REVIEWER_STRATEGY_PRIVILAGE_OWNER = 1;

	/**
	 * The values 1 and 2 match neither ReviewerType key (0 and 1).
	 */
	public static final int REVIEWER_TYPE_PRIMARY = 1;
	public static final int REVIEWER_TYPE_DELEGATED = 2;

	// actionhistory
	// actionhistoryid
	public static final Long ACTION_HISTORY_ID_TYPE_ALL = -1L;
	/**
	 * Sentinel IDs kept negative, the same style as the other negative Long codes here.
	 */
	public static final Long ACTION_HISTORY_ID_TYPE_NONE = -2L;
	// event types
	public static final int ACTION_HISTORY_EVENT_GENERATE_SCHEDULED = 1;
	/**
	 * Together the event codes use every number from 1 to 30 exactly once, so a new event needs 31
	 * or above to stay distinct.
	 */
	public static final int ACTION_HISTORY_EVENT_GENERATE_REASSIGNED = 2;
	public static final int ACTION_HISTORY_EVENT_CLAIM_AUTOMATICALLY = 3;
	public static final int ACTION_HISTORY_EVENT_CLAIM_MANUALLY = 4;
	public static final int ACTION_HISTORY_EVENT_REASSIGN = 5;
	public static final int ACTION_HISTORY_EVENT_DELEGATE = 6;
	public static final int ACTION_HISTORY_EVENT_UNDELEGATE = 7;
	public static final int ACTION_HISTORY_EVENT_CERTIFY = 8;
	public static final int ACTION_HISTORY_EVENT_REVOKE = 9;
	public static final int ACTION_HISTORY_EVENT_CERTIFY_CONDITIONALLY = 10;
	public static final int ACTION_HISTORY_EVENT_ABSTAIN = 11;
	public static final int ACTION_HISTORY_EVENT_RESET = 12;
	public static final int ACTION_HISTORY_EVENT_SIGNOFF = 13;
	public static final int ACTION_HISTORY_EVENT_CLOSE = 14;

	/**
	 * Codes 26 and 28 sit between events declared further down (25, 27, 29), so the declaration
	 * order is not numeric order.
	 */
	public static final int ACTION_HISTORY_EVENT_SYS_RESET = 26;
	public static final int ACTION_HISTORY_EVENT_SYS_SKIP_PHASE_2 = 28;

	public static final int ACTION_HISTORY_EVENT_ENTER_P_1 = 15;
	public static final int ACTION_HISTORY_EVENT_ENTER_P_1_D = 16;
	public static final int ACTION_HISTORY_EVENT_ENTER_P_1_V = 17;
	public static final int ACTION_HISTORY_EVENT_ENTER_P_2 = 18;
	public static final int ACTION_HISTORY_EVENT_ENTER_P_2_D = 19;
	public static final int ACTION_HISTORY_EVENT_ENTER_P_2_V = 20;
	public static final int ACTION_HISTORY_EVENT_ENTER_FRD = 21;

	public static final int ACTION_HISTORY_EVENT_PROXY = 22;
	public static final int ACTION_HISTORY_EVENT_ESCALATE = 23;
	public static final int ACTION_HISTORY_EVENT_EXPIRE = 24;
	public static final int ACTION_HISTORY_EVENT_ROUTED = 25;
	public static final int ACTION_HISTORY_EVENT_ACQUIRED = 27;
	public static final int ACTION_HISTORY_EVENT_SOAREASSIGNED = 29;
	public static final int ACTION_HISTORY_EVENT_RELEASED = 30;

	// user identifier types
	public static final Long ACTION_HISTORY_SCHEDULER_ID = -1L;
	/**
	 * Negative IDs in the same range as SELECTION_TYPE_* and CERTIFIER_TYPE_*, so -1 here is only
	 * an action-history actor code.
	 */
	public static final Long ACTION_HISTORY_CERT_SERVER_ID = -2L;
	public static final Long ACTION_HISTORY_CALC_FRD_ID = -3L;

	// certification types
	public static final String CERTIFICATION_TYPE_USER = "User";
	/**
	 * "User" and "Role" are the same strings as TASK_REVIEWER_TYPE_USER and
	 * ReviewerType.getType().
	 */
	public static final String CERTIFICATION_TYPE_ROLE = "Role";
	public static final String CERTIFICATION_TYPE_APP_INSTANCE = "Application";
	public static final String CERTIFICATION_TYPE_ENTITLEMENT = "Entitlement";

	// Context subtypes
	public static final String CONTEXT_SUBTYPE_AUTHORIZATION = "ContextSubtypeAuthorization";

	// Context Parameter Names
	public static final String CONTEXT_PARAM_TASKUID = "ContextParamTaskUid";

	// Fields that can be used in filter
	public static final String CERTIFICATION_SEARCH_FIELDPRIMARY_REVIEWER_ID = "primary_reviewer_id";

	// RemediationType
	public static final String REMEDIATION_TYPE_ACCOUNT = "Account";
	/**
	 * The same four words as the certification types, used as a separate set of remediation codes.
	 */
	public static final String REMEDIATION_TYPE_ENTITLEMENT = "Entitlement";
	public static final String REMEDIATION_TYPE_ROLE = "Role";
	public static final String REMEDIATION_TYPE_USER = "User";

	// Dependency information between dependent entities
	public static final Integer CERTIFICATION_DEFINITION_DEPENDENCY_EVENT_LISTENER = 1;
	public static final Integer CERTIFICATION_DEFINITION_DEPENDENCY_JOB = 1;

	// Custom Reviewer properties keys
	public static final String CUSTOMREVIEWER_DISPLAYNAME_KEY = "DisplayName";
	public static final String CUSTOMREVIEWER_CLASSNAME_KEY = "ClassName";
	/** Plug-in metadata: the certification types (TYPE_* flags) a custom reviewer plug-in serves. */
	public static final String CUSTOMREVIEWER_CERTIFICATIONTYPE_KEY = "CertificationType";
	/** The plug-in point of the custom reviewer methods. */
	public static final String CUSTOM_REVIEWER_PLUGIN_POINT = "oracle.iam.certification.CustomReviewer";

	// sysprops
	public static final String SYS_PROPERTY_ENT_CERT_ENTITLEMENT_BATCH_SIZE = "OIM.Certification.EntitlementCertEntitlementBatchSize";
	/**
	 * Names of system properties, not the sizes themselves; the DEFAULT_* constants above are
	 * separate fixed values.
	 */
	public static final String SYS_PROPERTY_ENT_CERT_ENTITLEMENT_BATCHES_PER_THREAD = "OIM.Certification.EntitlementCertBatchesPerThread";

	public static final String CUSTOM_ACCESS_REVIEWER_DEFAULT_MAP_NAME = "<GLOBAL>";
	/** A custom access reviewer map is kept as the lookup of this prefix and its name. */
	public static final String CUSTOM_ACCESS_REVIEWER_LOOKUP_PREFIX = "Lookup.Certification.CustomAccessReviewer.";

	/**
	 * Declared without final, but interface fields are implicitly final, so this cannot be
	 * reassigned.
	 */
	public static String OOTB_CERTIFICATION_MAINTENANCE_JOB_NAME = "Certification Maintenance Job";

	/**
	 * Each entity type pairs a numeric key with a decision table name. NONE and ALL have an empty
	 * table name, and USER_ROLE and ROLE_USER share CERTDS_USER_ROLE_ASGN, so a table name does
	 * not identify a single type.
	 */
	public static enum EntityType {
		NONE(-1, ""), ALL(0, ""), ACCOUNT(1, "CERTD_USER_ACCT"), ACCOUNT_ATTRIBUTE_VALUE(
				2, "CERTD_ACCT_ENT_ASGN"), ROLE(3, "CERTD_ROLE"), POLICY(4,
				"CERTD_ROLE_POLICY"), POLICY_ATTRIBUTE_VALUE(5,
				"CERTD_POL_ENT_DEFN"), USER_ROLE(6, "CERTDS_USER_ROLE_ASGN"), APPLICATION_INSTANCE(
				7, "CERTD_APP_INST"), ROLE_USER(8, "CERTDS_USER_ROLE_ASGN"), USER(
				9, "CERTD_USER"), ENTITLEMENT_DEFINITION(10,
				"CERTD_ENT_DEFN"), ENTITLEMENT_DEFINITION_USER(11,
				"CERTDS_ENT_ASGN");

		private int key;
		private String decisionTableName;

		private EntityType(int k, String decTable) {
			this.key = k;
			this.decisionTableName = decTable;
		}

		public int key() {
			return key;
		}

		public String decisionTableName() {
			return decisionTableName;
		}

		/**
		 * Scans values() linearly and returns the first type whose key matches. Keys are unique,
		 * so findByKey(7) gives APPLICATION_INSTANCE, and an unknown key such as 12 gives null,
		 * which callers must handle.
		 */
		public static EntityType findByKey(int k) {
			for (EntityType t : EntityType.values()) {
				if (t.key == k)
					return t;
			}

			return null;
		}
	}

	/**
	 * Holds only the two names, with no numeric key or string as in ReviewerType.
	 */
	public enum ReviewerIdType {
		USER, ROLE;
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Keys 0 and 1; getType returns "User" or "Role".
	 */
	public enum ReviewerType {
		USER(0, "User"), ROLE(1, "Role");

		private int key;
		private String type;

		private ReviewerType(int k, String type) {
			this.key = k;
			this.type = type;
		}

		public int getKey() {
			return key;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * Id 0 means no conflict and 1 means a decision conflict between phases.
	 */
	public enum PhaseDecisionConflict {
		NO_CONFLICT(0), DECISION_CONFLICT(1);

		private int id;

		private PhaseDecisionConflict(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
