package oracle.iam.identity.orgmgmt.api;

/**
 * Names used with the organization manager: organization attribute names and values.
 */
public interface OrganizationManagerConstants {

	/**
	 * Attribute holding an organization's rule for the roles available to it.
	 */
	public static final String ORGANIZATION_AVAILABLE_ROLES_RULE = "Available Roles Rule";

	/**
	 * Each id is the attribute name given to searches and updates. Changing one changes which
	 * attribute is read or written.
	 */
	public static enum AttributeName {
		ID_FIELD("act_key"),
		ORG_NAME("Organization Name"),
		ORG_STATUS("Organization Status"),
		ORG_PARENT_KEY("parent_key");

		private final String id;

		private AttributeName(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static enum AttributeValue {
		/**
		 * Compared exactly, case included, against the stored organization status.
		 */
		ORG_STATUS_ACTIVE("Active");

		private final String id;

		private AttributeValue(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
