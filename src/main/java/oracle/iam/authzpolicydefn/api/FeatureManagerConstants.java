/*
 * Defines the feature catalogue and, for each feature, an enum of action id strings. Features
 * pairs each id with two flags: whether the feature carries data constraints and whether the UI
 * manages it. Each action enum wraps one string id read through getId. The user-management
 * attribute actions take their ids from UserManagerConstants privileges; the self-service ones use
 * literal strings.
 */
package oracle.iam.authzpolicydefn.api;

import java.util.Locale;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;

public class FeatureManagerConstants {
	
	public static final Locale DEFAULT_LOCALE = new Locale(Locale.ENGLISH.toString(), Locale.US.toString());
	
	/**
	 * hasDataConstraints and getManagedByUI read the two flags. Only ROLE_MGMT and USER_MGMT have
	 * data constraints, and those two plus SELF_SERV_USER_MGMT are managed by the UI.
	 */
	public static enum Features {
		APPROVAL_POLICY("APPROVAL_POLICY", false, false),
		AUTH_POLICY_MGMT("AUTHORIZATION_POLICY_MANAGEMENT",false, false),
		NOTIFICATION_MGMT("NOTIFICATION_MGMT", false, false),
		RECON_MGMT("RECONCILIATION_MANAGEMENT", false, false),
		REQUEST_TEMPLATE("REQUEST_TEMPLATE", false, false),
		REQUEST_TEMPLATE_INSTANCE("REQUEST_TEMPLATE_INSTANCE", false, false),
		ROLE_MGMT ("ROLE_MANAGEMENT", true, true),
		SCHEDULER("SCHEDULER", false, false),
		/**
		 * Managed by the UI without data constraints; it is the only constant with that
		 * combination.
		 */
		SELF_SERV_USER_MGMT("SELF_SERVICE_USER_MANAGEMENT", false, true),
		SYSTEM_PROPERTIES("SYSTEM_PROPERTIES", false, false),
		USER_MGMT("USER_MANAGEMENT", true, true),
		USER_MGMT_CONFIG ("USER_MANAGEMENT_CONFIG", false, false),
		DIAGNOSTIC_DASHBOARD("DIAGNOSTIC_DASHBOARD", false, false),
		PLUG_IN("PLUG_IN", false, false),
		OIM_PLATFORM("OIM_PLATFORM", false, false);

		private String id;
		private boolean hasDataConstraints;
		private boolean managedByUI;

		/**
		 * Arguments come in the order id, hasDataConstraints, managedByUI, matching each
		 * constant's declaration above.
		 */
		private Features(String id, boolean hasDataConstraints, boolean managedByUI)
		{
			this.id = id;
			this.hasDataConstraints = hasDataConstraints;
			this.managedByUI = managedByUI;
		}

		public String getId() {
			return id;
		}
		
		public boolean hasDataConstraints() {
			return hasDataConstraints;
		}

		public boolean getManagedByUI() {
			return managedByUI;
		}
	}

	/**
	 * Reconciliation action ids; each id is spelled the same as its constant name.
	 */
	public static enum ReconFeatureActions{
		SEARCH ("SEARCH"),
		BULKACTION ("BULKACTION"),
		VIEWEVENTDETAILS ("VIEWEVENTDETAILS"),
		CREATEUSR ("CREATEUSR"),
		CREATEACT ("CREATEACT"),
		LINKUSR ("LINKUSR"),
		LINKACT ("LINKACT"),
		ASSIGN ("ASSIGN"),
		CREATEEVENT ("CREATEEVENT"),
		IGNORE ("IGNORE"),
		DELETE ("DELETE"),
		MISSING ("MISSING"),
		LINK2RESOURCE ("LINK2RESOURCE"),
		LINK2USER ("LINK2USER"),
		PROCESS ("PROCESS");

		private String id;

		private ReconFeatureActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}

	}

	/**
	 * Scheduler action ids, covering jobs, triggers and the scheduler itself; each id equals its
	 * constant name.
	 */
	public static enum SchedulerFeatureActions {
		JOB_CREATE("JOB_CREATE"),
		JOB_MODIFY("JOB_MODIFY"),
		JOB_DELETE("JOB_DELETE"),
		JOB_RUNNOW("JOB_RUNNOW"),
		JOB_STOP("JOB_STOP"),
		JOB_PAUSE("JOB_PAUSE"),
		JOB_RESUME("JOB_RESUME"),
		SCHEDULER_START("SCHEDULER_START"),
		SCHEDULER_STOP("SCHEDULER_STOP"),
		TRIGGER_CREATE("TRIGGER_CREATE"),
		TRIGGER_DELETE("TRIGGER_DELETE"),
		TRIGGER_MODIFY("TRIGGER_MODIFY"),
		SCHEDULER_SEARCH("SCHEDULER_SEARCH"),
		RESET_STATUS("RESET_STATUS"),
		JOB_DISABLE("JOB_DISABLE"),
		JOB_ENABLE("JOB_ENABLE"),
		JOB_SEARCH("JOB_SEARCH"),
		JOB_FILTER("JOB_FILTER");

		private String id;

		private SchedulerFeatureActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}

	/**
	 * Authorization-management action ids. The same four ids, CREATE, MODIFY, DELETE and SEARCH,
	 * also appear in the request template and approval policy enums, so an id alone does not show
	 * which feature it belongs to.
	 */
	public static enum AuthorizationManagementFeatureActions {
		CREATE("CREATE"),
		MODIFY("MODIFY"),
		DELETE("DELETE"),
		SEARCH("SEARCH");

		private String id;

		private AuthorizationManagementFeatureActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}
	
	/**
	 * Ids come from the user-manager privilege constants. PolicyObligation matches obligation
	 * names against these same ids to read modifiable and viewable attributes.
	 */
	public static enum UserMgmtActionsWithAttributes
	{		
		MODIFY_USER_PROFILE (UserManagerConstants.Privilege.MODIFY_USER_PROFILE.getId()),
		VIEW_USER_DETAILS (UserManagerConstants.Privilege.VIEW_USER_DETAILS.getId());

		private String id;

		private UserMgmtActionsWithAttributes(String id)
		{
			this.id = id;
		}		

		public String getId()
		{
			return id;
		}
	}
	
	/**
	 * Uses literal ids rather than the privilege constants. They equal the
	 * UserMgmtActionsWithAttributes ids only if those privileges carry the same strings.
	 */
	public static enum SelfServUserMgmtActionsWithAttributes
	{		
		MODIFY_USER_PROFILE ("MODIFY_USER_PROFILE"),
		VIEW_USER_DETAILS ("VIEW_USER_DETAILS");

		private String id;

		private SelfServUserMgmtActionsWithAttributes(String id)
		{
			this.id = id;
		}		

		public String getId()
		{
			return id;
		}
	}

	public static enum RequestTemplateManagementFeatureActions {
		CREATE("CREATE"),
		MODIFY("MODIFY"),
		DELETE("DELETE"),
		SEARCH("SEARCH");

		private String id;

		private RequestTemplateManagementFeatureActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}

	/**
	 * Single diagnostic dashboard action; its id equals its name.
	 */
	public static enum DiagnosticDashboardActions {
		MANAGE_FAILED_TASKS("MANAGE_FAILED_TASKS");
		
		private String id;

		private DiagnosticDashboardActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}

	}

	/**
	 * Plug-in action ids; each equals its constant name.
	 */
	public static enum PlugInActions {
		REGISTER("REGISTER"),
		UNREGISTER("UNREGISTER");
		
		private String id;

		private PlugInActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}
	
	/**
	 * Single platform service action; its id equals its name.
	 */
	public static enum PlatformServiceActions {
		COMPLETE_ASYNC_EVENT_HANDLER("COMPLETE_ASYNC_EVENT_HANDLER");
		
		private String id;

		private PlatformServiceActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}
	
	
	/**
	 * The id is spelled exactly as the constant name, so lookups must use that same spelling.
	 */
	public static enum RequestTemplateInstanceActions {
		INTITIATE_REQUEST("INTITIATE_REQUEST");
		
		private String id;

		private RequestTemplateInstanceActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
		
	}

	public static enum ApprovalPolicyManagementFeatureActions {
		CREATE("CREATE"),
		MODIFY("MODIFY"),
		DELETE("DELETE"),
		SEARCH("SEARCH");

		private String id;

		private ApprovalPolicyManagementFeatureActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}

	/**
	 * Notification action ids: the create, modify, delete and search set, plus FILTER, LOOKUP,
	 * ADD_LOCALE and REMOVE_LOCALE.
	 */
	public static enum NotigicationManagementFeatureActions {
		SEARCH("SEARCH"),
		FILTER("FILTER"),
		MODIFY("MODIFY"),
		CREATE("CREATE"),
		LOOKUP("LOOKUP"),
		DELETE("DELETE"),
		ADD_LOCALE("ADD_LOCALE"),
		REMOVE_LOCALE("REMOVE_LOCALE");

		private String id;

		private NotigicationManagementFeatureActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}

	/**
	 * System property action ids; each equals its constant name.
	 */
	public static enum  SystemPropertyFeatureActions {
		FILTER("FILTER"),
		LOOKUP("LOOKUP"),
		CREATE("CREATE"),
		MODIFY("MODIFY"),
		SEARCH("SEARCH"),
		DELETE("DELETE");

		private String id;

		private SystemPropertyFeatureActions(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}


}
