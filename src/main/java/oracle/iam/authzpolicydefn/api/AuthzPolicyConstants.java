/*
 * Holds string keys used for policy searches and pagination, plus an enum mapping policy
 * attributes to their id strings.
 */
package oracle.iam.authzpolicydefn.api;

public class AuthzPolicyConstants {
	
	//search keywords
	public static final String SEARCH_WILDCARD = "*";
	
	//pagination keywords	
	public static final String SORTEDBY = "SORTEDBY";
	public static final String SORTORDER = "SORTORDER";
	public static final String STARTROW = "STARTROW";
	public static final String ENDROW = "ENDROW";	
	/**
	 * Pagination rows are counted from 1, not 0.
	 */
	public static final int PAGINATION_START_ROW = 1;
	
	public static final String ENTITY_TYPE = "Entity Type";
	public static final String DISPLAY_NAME = "Display Name";
	
	/*
	 * Policy Instance Attributes
	 */
	public static enum AuthzPolicyAttributes {
		ID("PolicyId"),
		NAME("Policy Name"),
		/**
		 * FEATURE has the same id string, "Entity Type", as ENTITY_TYPE above.
		 */
		FEATURE("Entity Type"),
		ROLE("Role Name"),
		ROLE_DISPLAY_NAME("Role Display Name"),
		MANAGED_BY_UI("PolicyManagedByUI");
		
		private String id;
		
		private AuthzPolicyAttributes(String id)
		{
			this.id = id;
		}
		
		public String getId()
		{
			return id;
		}		
	}

}
