package oracle.iam.platform.authz.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.api.AuthorizationResult;
import oracle.iam.platform.authz.api.AuthorizationService;
import oracle.iam.platform.authz.api.OESAuthzService;
import oracle.iam.platform.authz.vo.OESAuthzServiceFactory;
import oracle.iam.platform.authz.vo.OESClassLoader;
import oracle.iam.platform.authz.vo.Obligation;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.DirectDBConfig;

public class AuthorizationServiceImpl implements AuthorizationService,
		oracle.iam.platformservice.api.AuthorizationService {
	
	private OESAuthzService authzService = null;

	// Constant for the system property keyword that controls whether OES
	// Authorization checks are enabled.
	private static final String SYSPROP_KEYWORD = "XL.OESAuthzEnabled";
	
	/*
	 * Constructor: Figure out if OES authorization checks are enabled via a
	 * System Property in the OIM Operational Data Source. If they are enabled, then 
	 * get instance of OES Authorization service.
	 */
	public AuthorizationServiceImpl() {
		try {
			if (isAuthzEnabled == null) {
				Log.LOGGER.log(Level.FINE,
						"Checking OES Authorization Enablement system property XL.OESAuthzEnabled...");
				if (getSysPropValueOESAuthzEnabled()) {
					isAuthzEnabled = Boolean.TRUE;
					Log.LOGGER.log(Level.FINE,
							"OES Authorization checks enabled.");
				} else {
					isAuthzEnabled = Boolean.FALSE;
					Log.LOGGER.log(Level.FINE,
							"OES Authorization checks disabled.");
				}
			}
		} catch (Exception ex) {
			Log.LOGGER.log(Level.SEVERE,"IAM-1010000", ex);
			isAuthzEnabled = Boolean.FALSE;
		}

		/*
		 * If OES authorization checks are enabled, then get instance of OES
		 * authz service. Define a separate class loader based on jars
		 */
		if (isAuthzEnabled) {
			try {
				Configuration config = Platform.getConfiguration();
				DirectDBConfig dbConfig = config.getDirectDBConfig();
				String operationalDSUsername = dbConfig.getUsername();
				String operationalDSPassword = dbConfig.getPassword();
				String operationalDSUrl = dbConfig.getUrl();
			} catch (Exception e) {
				Log.LOGGER.log(Level.SEVERE, "IAM-1010000", e);
			}

			/*
			 * Defining class loader implementation based on the jars that
			 * have the authorization interfaces and classes used by it to make
			 * the authz service available in the applications using this authz
			 * service implementation.
			 */
			String oimOracleHome = System.getenv("OIM_ORACLE_HOME");
			Log.LOGGER.log(Level.FINE,"AuthorizationServiceImpl: OIM_ORACLE_HOME: "
					+ oimOracleHome);
			String oesJarsHome = oimOracleHome
					+ "/modules/oracle.oes_11.1.1/";
			String oimJarsHome = oimOracleHome + "/server/oes";
			Log.LOGGER.log(Level.FINE,"OES Jars Home: " + oesJarsHome);
			Log.LOGGER.log(Level.FINE,"OIM Jars Home: " + oimJarsHome);

			ClassLoader oesClassLoader = OESClassLoader
					.getOESClassLoader(oesJarsHome, oimJarsHome);

			// Saving current thread context classloader
			ClassLoader originalClassLoader = Thread.currentThread()
					.getContextClassLoader();

			// Setting current thread context classloader to "oesClassLoader"
			Thread.currentThread().setContextClassLoader(oesClassLoader);

			try {
				// Get the OES Authorization service
				this.authzService = OESAuthzServiceFactory
						.getOESAuthzService(oesClassLoader);
			} catch (InstantiationException e) {
				Log.LOGGER.log(Level.SEVERE,"IAM-1010000", e);
			} catch (IllegalAccessException e) {
				Log.LOGGER.log(Level.SEVERE,"IAM-1010000", e);
			} catch (ClassNotFoundException e) {
				Log.LOGGER.log(Level.SEVERE,"IAM-1010000", e);
			}

			// Setting back the class loader to original class loader
			Thread.currentThread().setContextClassLoader(originalClassLoader);
			if (this.authzService == null) {
				throw new IllegalStateException(
						"OES Authorization service could not be loaded.");
			}
		}
	}

	/**
	 * Whether OES authorization checks are enabled globally and for the given
	 * resource type, and this instance holds the OES authorization service
	 * (one made while they were disabled has none).
	 */
	private boolean isFeatureAuthzEnabled(String resourceType) {
		if (!this.isAuthzEnabled || this.authzService == null) {
			Log.LOGGER.log(Level.FINE,"OES Authorization checks are disabled.");
			return false;
		}
		if (AuthorizationServiceImpl.featureAuthzEnabledMap
				.containsKey(resourceType)) {
			return AuthorizationServiceImpl.featureAuthzEnabledMap
					.get(resourceType);
		} else {
			return false;
		}
	}
	
	/*
	 * Invokes the appropriate version of OES Authorization service
	 * hasAccess method based on whether OES authorization checks are enabled 
	 * and the given resource type.
	 * 
	 */
	@Override
	public AuthorizationResult hasAccess(String subjectId, String resourceType) {
		if (isFeatureAuthzEnabled(resourceType)) {
			return authzService.hasAccess(subjectId, resourceType);
		} else {
			return hasAccessIfOesDisabled(subjectId, null, resourceType, null);
		}
	}
	
	
	/*
	 * Invokes the appropriate version of OES Authorization service
	 * hasAccess method based on whether OES authorization checks are enabled 
	 * and the given resource type.
	 * 
	 */
	@Override
	public AuthorizationResult hasAccess(String subjectId, String resourceType,
			String actionId) {
		if (isFeatureAuthzEnabled(resourceType)) {
			return authzService.hasAccess(subjectId, resourceType, actionId);
		} else {
			return hasAccessIfOesDisabled(subjectId, null, resourceType,
					actionId);
		}
	}
	
	
	/*
	 * Invokes the appropriate version of OES Authorization service
	 * hasAccess method based on whether OES authorization checks are enabled 
	 * and the given resource type.
	 * 
	 */
	@Override
	public AuthorizationResult hasAccess(String subjectId, String resourceId,
			String resourceType, String actionId) {
		if (isFeatureAuthzEnabled(resourceType)) {
			return authzService.hasAccess(subjectId, resourceId, resourceType,
					actionId);
		} else {

			return hasAccessIfOesDisabled(subjectId, resourceId, resourceType,
					actionId);
		}
	}

	private static Boolean isAuthzEnabled = null;
	// Constant string with the system property keyword, including enclosing
	// single quotes, that controls whether OES Authorization checks are
	// enabled.
	private static final String DB_LITERAL_SYSPROP_KEYWORD = "'"
			+ SYSPROP_KEYWORD + "'";

	private static Map<String, Boolean> featureAuthzEnabledMap = new HashMap<String, Boolean>();
	static {
		initFeatureAuthzEnabledMap();
	}

	private static void initFeatureAuthzEnabledMap() {
		AuthorizationServiceImpl.featureAuthzEnabledMap.put("SCHEDULER",
				Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"NOTIFICATION_MGMT", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"USER_MANAGEMENT", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"USER_MANAGEMENT_CONFIG", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"SELF_SERVICE_USER_MANAGEMENT", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put("ROLE_MANAGEMENT",
				Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"REQUEST_TEMPLATE", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"SYSTEM_PROPERTIES", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"APPROVAL_POLICY", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"RECONCILIATION_MANAGEMENT", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"DIAGNOSTIC_DASHBOARD", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"AUTHORIZATION_POLICY_MANAGEMENT", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"REQUEST_TEMPLATE_INSTANCE", Boolean.TRUE);
		AuthorizationServiceImpl.featureAuthzEnabledMap.put(
				"PLUG_IN", Boolean.TRUE);

		// Per-feature overrides are stored as system properties named
		// XL.OESAuthzEnabled.<resourceType>
		Statement stmt = null;
		Connection conn = null;
		ResultSet rset = null;
		try {
			conn = Platform.getOperationalDS().getConnection();
			stmt = conn.createStatement();
			rset = stmt
					.executeQuery("select PTY_KEYWORD, PTY_VALUE from PTY where PTY_KEYWORD like '"
							+ SYSPROP_KEYWORD + ".%'");
			while (rset.next()) {
				String sysPropKeyword = rset.getString("PTY_KEYWORD");
				if (sysPropKeyword.length() <= 1 + SYSPROP_KEYWORD.length()) {
					continue;
				}

				String sysPropValue = rset.getString("PTY_VALUE");
				Boolean enable = Boolean.TRUE.toString().equalsIgnoreCase(
						sysPropValue);
				String featureName = sysPropKeyword.substring(1
						+ SYSPROP_KEYWORD.length());
				if (AuthorizationServiceImpl.featureAuthzEnabledMap
						.containsKey(featureName)) {
					Log.LOGGER
							.log(Level.FINE,
									"authz-service AuthorizationServiceImpl : OES Authz enabled for resourceType="
											+ featureName);

					AuthorizationServiceImpl.featureAuthzEnabledMap.put(
							featureName, enable);
				} else {
					Log.LOGGER
							.log(Level.FINE,
									"authz-service AuthorizationServiceImpl : Unknown resourceType in System Property: "
											+ sysPropKeyword);
				}
			}

		} catch (Exception e) {
			Log.LOGGER.log(Level.SEVERE,"IAM-1010000", e);
		} finally {
			try {
				if (rset != null) {
					rset.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Enable or disable OES authorization checks for a single resource type.
	 * Enabling a feature also enables OES authorization checks globally.
	 * 
	 * @param resourceType
	 * @param enabled
	 */
	public static void setFeatureAuthzEnabled(String resourceType,
			boolean enabled) {
		if (enabled) {
			setAuthzEnabled(true);
			AuthorizationServiceImpl.featureAuthzEnabledMap.put(resourceType,
					Boolean.TRUE);
		} else {
			AuthorizationServiceImpl.featureAuthzEnabledMap.put(resourceType,
					Boolean.FALSE);
		}
	}

	/**
	 * Enable or disable OES authorization checks by setting the
	 * XL.OESAuthzEnabled system property.
	 * 
	 * @param enabled
	 */
	public static void setAuthzEnabled(boolean enabled) {
		if (AuthorizationServiceImpl.isAuthzEnabled != null
				&& AuthorizationServiceImpl.isAuthzEnabled == enabled) {
			return;
		}

		if (enabled) {
			enableAuthzSysProp();
		} else {
			disableAuthzSysProp();
		}
		AuthorizationServiceImpl.isAuthzEnabled = Boolean.valueOf(enabled);
	}

	/**
	 * Get the value of the system property directly from the Operational Data
	 * Source that controls whether OES authorization checks are enabled.
	 * 
	 * @return Whether OES authorization checks are enabled.
	 */
	private static boolean getSysPropValueOESAuthzEnabled() {
		Statement stmt = null;
		Connection conn = null;
		ResultSet rset = null;

		try {
			conn = Platform.getOperationalDS().getConnection();
			stmt = conn.createStatement();
			rset = stmt
					.executeQuery("select PTY_VALUE from PTY where PTY_KEYWORD = '"
							+ AuthorizationServiceImpl.SYSPROP_KEYWORD + "'");
			if (rset.next()) {
				String sysPropValue = rset.getString("PTY_VALUE");
				return Boolean.TRUE.toString().equalsIgnoreCase(sysPropValue);
			} else {
				// No system property of this name was defined in the
				// Operational Data Source.
				return true;
			}
		} catch (Exception e) {
			Log.LOGGER.log(Level.SEVERE,"IAM-1010000", e);
		} finally {
			try {
				if (rset != null) {
					rset.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	private static void enableAuthzSysProp() {
		Log.LOGGER.log(Level.FINE,"Enabling OES Authorization checks...");
		try {
			executeOperationalDSQuery("DELETE FROM PTY WHERE PTY_KEYWORD = "
					+ AuthorizationServiceImpl.DB_LITERAL_SYSPROP_KEYWORD);

			Log.LOGGER.log(Level.FINE,"Enabled OES Authorization checks.");
		} catch (Exception e) {
			Log.LOGGER.log(Level.SEVERE,"IAM-1010000", e);
		}
	}

	private static void disableAuthzSysProp() {
		Log.LOGGER.log(Level.FINE,"Disabling OES Authorization checks...");
		try {
			executeOperationalDSQuery("insert into PTY (PTY_KEY, PTY_KEYWORD, PTY_VALUE, PTY_NAME)  "
					+ "values (PTY_SEQ.NEXTVAL, '"
					+ AuthorizationServiceImpl.SYSPROP_KEYWORD
					+ "', 'FALSE', 'Whether OES authorization checks are enabled')");

			Log.LOGGER.log(Level.FINE,"Disabled OES Authorization checks.");
		} catch (Exception e) {
			Log.LOGGER.log(Level.SEVERE,"IAM-1010000", e);
		}
	}

	private static void executeOperationalDSQuery(String query)
			throws Exception {
		Statement stmt = null;
		Connection conn = null;
		try {
			conn = Platform.getOperationalDS().getConnection();
			stmt = conn.createStatement();
			stmt.executeUpdate(query);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private AuthorizationResult hasAccessIfOesDisabled(String subjectId,
			String resourceId, String resourceType, String action) {
		AuthorizationResultImpl result = new AuthorizationResultImpl(true);
		List<List<Obligation>> allObs = new ArrayList<List<Obligation>>();

		try {
			List<Obligation> obs;
			List<String> trueVals;

			obs = new ArrayList<Obligation>();
			trueVals = new ArrayList<String>();
			trueVals.add(Boolean.TRUE.toString());

			if ("USER_MANAGEMENT".equalsIgnoreCase(resourceType)) {
				String entity = resourceType;

				if ("CREATE".equals(action)) {
					obs.add(new Obligation("UDCAO", trueVals));
				}

				if ("MODIFY_USER_PROFILE".equals(action)) {
					obs.add(new Obligation("UDCAO", trueVals));
					obs.add(new Obligation("MODIFY_USER_PROFILE",
							getObligationAttributeValues(entity)));
				}

				if ("SEARCH".equals(action)) {
					obs.add(new Obligation("UDCAO", trueVals));
					obs.add(new Obligation("VIEW_USER_DETAILS",
							getObligationAttributeValues(entity)));
				}

				if ("VIEW_USER_DETAILS".equals(action)) {
					obs.add(new Obligation("VIEW_USER_DETAILS",
							getObligationAttributeValues(entity)));
				}

				allObs.add(obs);

			} else if ("ROLE_MANAGEMENT".equalsIgnoreCase(resourceType)) {
				if ("Search_for_Role".equalsIgnoreCase(action)
						|| "Search_for_Role_Categories"
								.equalsIgnoreCase(action)) {
					obs.add(new Obligation("RDCAR", trueVals));
				}

				allObs.add(obs);
			}

		} catch (Exception ex) {
			Log.LOGGER.log(Level.SEVERE, ex.getMessage());
		}

		result.setObligations(allObs);
		return result;
	}

	private List<String> getObligationAttributeValues(String resourceType) {
		List<String> attributeNames = new ArrayList<String>();

		if ("USER_MANAGEMENT".equalsIgnoreCase(resourceType)) {

			String[] attributes = { "usr_pwd_warn_date",
					"Employee Number", "usr_locale", "Middle Name",
					"Manually Locked", "usr_disabled", "usr_update",
					"Mobile", "usr_timezone", "LDAP Organization",
					"usr_locked", "usr_pwd_reset_attempts_ctr", "End Date",
					"Pager", "usr_deprovisioned_date", "usr_created",
					"usr_deprovisioning_date", "PO Box", "usr_create",
					"LDAP GUID", "Full Name", "Country", "Xellerate Type",
					"usr_change_pwd_at_next_logon", "usr_pwd_expire_date",
					"usr_pwd_cant_change", "Email", "usr_provisioned_date",
					"Common Name", "Automatically Delete On", "Locked On",
					"usr_login_attempts_ctr", "Start Date", "Last Name",
					"First Name", "Locality Name", "usr_manager_key",
					"usr_policy_update", "Street", "usr_pwd_expired",
					"Department Number", "Hire Date", "usr_createby",
					"usr_pwd_warned", "Telephone Number",
					"Home Postal Address", "usr_updateby", "Description",
					"Home Phone", "LDAP Organization Unit",
					"usr_pwd_min_age_date", "Fax", "Postal Code", "act_key",
					"usr_key", "User Login", "Title", "Status",
					"Generation Qualifier", "State", "Postal Address",
					"Initials", "usr_pwd_never_expires",
					"usr_pwd_must_change", "LDAP DN", "Role", "usr_password",
					"Password Generated", "usr_provisioning_date",
					"FA Language", "Embedded Help", "Font Size",
					"Color Contrast", "Accessibility Mode", "Number Format",
					"Date Format", "Time Format", "Currency", "FA Territory" };

			for (String attributeName : attributes) {
				attributeNames.add(attributeName);
			}
		}

		return attributeNames;
	}

}
