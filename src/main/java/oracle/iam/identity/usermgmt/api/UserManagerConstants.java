package oracle.iam.identity.usermgmt.api;

/**
 * Names used with the user manager: user attribute names, attribute values, the obligation names
 * of user-management authorization policies and the user-management privileges.
 */
public interface UserManagerConstants {

	/**
	 * User attribute names, as the user entity and the authorization policies name them.
	 */
	public static enum AttributeName {
		/**
		 * Ids are the names the user entity gives; UserManagerImpl passes them as attribute names,
		 * so they must match exactly, spaces and case included.
		 */
		USER_KEY("usr_key"),
		USER_LOGIN("User Login"),
		FIRSTNAME("First Name"),
		LASTNAME("Last Name"),
		DISPLAYNAME("Display Name"),
		EMAIL("Email"),
		STATUS("Status"),
		/**
		 * Holds "0" or "1" as UserManagerImpl writes it; locking writes "1".
		 */
		ACCOUNT_STATUS("usr_locked"),
		EMPTYPE("Role"),
		/**
		 * Holds another user's key; a user cannot be his own manager nor be managed by one he
		 * manages.
		 */
		MANAGER_KEY("usr_manager_key"),
		/**
		 * Holds the organization key, checked against ACT.ACT_KEY when a user is created or
		 * changed.
		 */
		USER_ORGANIZATION("act_key"),
		LOCALE("usr_locale"),
		EMPLOYEE_NUMBER("Employee Number"),
		DEPARTMENT_NUMBER("Department Number"),
		PHONE_NUMBER("Telephone Number"),
		HIRE_DATE("Hire Date"),
		LOCALITY_NAME("Locality Name"),
		STREET("Street"),
		POSTAL_CODE("Postal Code"),
		STATE("State"),
		USER_COUNTRY("Country"),
		TITLE("Title"),
		COMMON_NAME("Common Name"),
		GENERATION_QUALIFIER("Generation Qualifier"),
		USER_CREATED("usr_create"),
		USER_CREATEBY("usr_createby"),
		USER_UPDATE("usr_update"),
		USER_UPDATEBY("usr_updateby");

		private final String id;

		private AttributeName(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Values of the Status attribute.
	 */
	public static enum AttributeValues {
		/**
		 * UserManagerImpl compares stored statuses with these ids exactly.
		 */
		USER_STATUS_ACTIVE("Active"),
		USER_STATUS_DISABLED("Disabled"),
		USER_STATUS_DELETED("Deleted"),
		USER_STATUS_DISABLED_UNTIL_START_DATE("Disabled Until Start Date");

		private final String id;

		private AttributeValues(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Obligation names that user-management authorization policies return.
	 */
	public static enum ObligationName {
		IS_MANAGER("isManager"),
		SAME_ORG("sameOrg"),
		UDC("UDC"),
		UDCHA("UDCHA"),
		UDCAO("UDCAO");

		private final String id;

		private ObligationName(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * User-management privileges whose obligations carry attribute names.
	 */
	public static enum Privilege {
		VIEW_USER_DETAILS("VIEW_USER_DETAILS"),
		MODIFY_USER_PROFILE("MODIFY_USER_PROFILE");

		private final String id;

		private Privilege(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
