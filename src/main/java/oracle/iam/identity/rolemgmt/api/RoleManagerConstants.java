package oracle.iam.identity.rolemgmt.api;

/**
 * Names used with the role manager: role attribute names, orchestration parameter names and
 * error codes.
 */
public interface RoleManagerConstants {

	/**
	 * Both role managers drop this attribute before create and modify, so a key is never set or
	 * changed through it.
	 */
	public static final String ROLE_KEY = "Role Key";

	public static final String ROLE_NAME = "Role Name";

	public static final String ROLE_DISPLAY_NAME = "Role Display Name";

	public static final String ROLE_DESCRIPTION = "Role Description";

	public static final String ROLE_LDAP_GUID = "LDAP GUID";

	public static final String ROLE_LDAP_DN = "LDAP DN";

	/**
	 * Attribute holding the role's user membership rule, a SearchRule over user attributes.
	 */
	public static final String ROLE_USER_MEMBERSHIP_RULE = "User Membership Rule";

	/**
	 * Orchestration parameter of a "RoleUser" grant or revoke: the rule keys, parallel to the
	 * "userKeys" and "roleKeys" parameters.
	 */
	public static final String ROLE_GRANT_RULE_KEY = "ruleKeys";

	/**
	 * getId gives the attribute name used in attribute maps; for example, CATEGORY_KEY maps to
	 * "Role Category Key".
	 */
	public static enum RoleAttributeName {
		KEY(ROLE_KEY),
		NAME(ROLE_NAME),
		CATEGORY_KEY("Role Category Key"),
		CREATE_DATE("ugp_create"),
		UPDATE_DATE("ugp_update"),
		UPDATED_BY("ugp_updateby"),
		DATA_LEVEL("ugp_data_level");

		private final String id;

		private RoleAttributeName(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Kinds of role history a history search selects.
	 */
	public static enum RoleHistoryType {
	}

	/**
	 * getId gives the code string, for example "IAM-3050000".
	 */
	public static enum ErrorCodes {
		EXCEPTION_WHILE_EXECUTING_OPERATION("IAM-3050000");

		private final String id;

		private ErrorCodes(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
