package oracle.iam.provisioning.spi;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * Static helpers that fetch provisioning queries by name from ProvisioningMechanismFactory and
 * bind their parameters by position, so each bind order must match the placeholders of the named
 * query.
 */
public class DOBProvisioningUtil {

	/**
	 * These maps take search attribute ids to table-qualified column names. Each is built on its
	 * first init call and reused afterwards.
	 */
	private static HashMap<String, String> entitlementFieldMap = null;
	private static HashMap<String, String> appInstanceFieldMap = null;
	private static HashMap<String, String> entitlementInstanceFieldMap = null;

	private static void initEntitlementFieldMap() {
		if (entitlementFieldMap == null) {
			entitlementFieldMap = new HashMap<String, String>();
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_DISPLAYNAME.getId(),
					"ENT_LIST.ENT_DISPLAY_NAME");
			entitlementFieldMap.put(ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_KEY.getId(),
					"ENT_LIST.ENT_LIST_KEY");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_ASSIGN_STATUS.getId(),
					"ENT_ASSIGN.ENT_STATUS");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.APPINST_NAME.getId(),
					"APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_CODE.getId(),
					"ENT_LIST.ENT_CODE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ACCOUNT_NAME.getId(),
					"ORC.ORC_TOS_INSTANCE_KEY");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.START_DATE.getId(),
					"ENT_ASSIGN.VALID_FROM_DATE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.END_DATE.getId(),
					"ENT_ASSIGN.VALID_TO_DATE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENT_PROVISIONED_DATE.getId(),
					"ENT_ASSIGN.ENT_ASSIGN_CREATE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.RESOURCE_NAME.getId(),
					"OBJ.OBJ_NAME");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_DESCRIPTION.getId(),
					"ENT_LIST.ENT_DESCRIPTION");
		}
	}

	private static void initAppInstanceFieldMap() {
		if (appInstanceFieldMap == null) {
			appInstanceFieldMap = new HashMap<String, String>();
			appInstanceFieldMap.put(ProvisioningConstants.AccountSearchAttribute.DISPLAY_NAME.getId(),
					"APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME");
			// This is a second, literal key for the same column, so both names resolve to
			// APP_INSTANCE_DISPLAY_NAME.
			appInstanceFieldMap.put("Application Instance Name",
					"APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME");
			appInstanceFieldMap.put(ProvisioningConstants.AccountSearchAttribute.OBJ_NAME.getId(),
					"OBJ.OBJ_NAME");
			// This literal key is an alias of OBJ_NAME's id and resolves to the same column.
			appInstanceFieldMap.put("resourceName", "OBJ.OBJ_NAME");
			appInstanceFieldMap.put(ProvisioningConstants.AccountSearchAttribute.APPINST_KEY.getId(),
					"OIU.APP_INSTANCE_KEY");
			appInstanceFieldMap.put(
					ProvisioningConstants.AccountSearchAttribute.ACCOUNT_STATUS.getId(),
					"OST.OST_STATUS");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.PROVISIONED_ON.getId(),
							"ORC_EXIST.ORC_CREATE");
			appInstanceFieldMap.put(
					ProvisioningConstants.AccountSearchAttribute.ACCOUNT_TYPE.getId(),
					"OIU.ACCOUNT_TYPE");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_DESCRIPTIVE_FIELD
							.getId(), "ORC_EXIST.ORC_TOS_INSTANCE_KEY");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_START_DATE.getId(),
							"OIU.OIU_PROV_START_DATE");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_END_DATE.getId(),
							"OIU.OIU_PROV_END_DATE");
		}
	}

	private static void initEntitlementInstanceFieldMap() {
		if (entitlementInstanceFieldMap == null) {
			entitlementInstanceFieldMap = new HashMap<String, String>();
			entitlementInstanceFieldMap.put(
					ProvisioningConstants.EntitlementInstanceSearchAttribute.ENT_ASSIGN_STATUS
							.getId(), "ENT_ASSIGN.ENT_STATUS");
			entitlementInstanceFieldMap.put(
					ProvisioningConstants.EntitlementInstanceSearchAttribute.ENTITLEMENT_ID.getId(),
					"ENT_ASSIGN.ENT_LIST_KEY");

		}
	}

	/**
	 * Returns true when IS_ENTITLEMENT_PROVISIONED_TO_USER yields at least one row for the
	 * entitlement key and user key. A missing user throws UserNotFoundException rather than
	 * returning false, and its message names the login if one resolves, else the key. That
	 * exception is thrown outside the try, so it is not wrapped, while query failures become
	 * GenericProvisioningException.
	 */
	public static boolean isEntitlementProvisionedToUser(String userId, Entitlement entitlement)
			throws UserNotFoundException, GenericProvisioningException {
		Serializable params[] = null;
		final String METHOD_NAME = "isEntitlementProvisionedToUser";

		// check if the user exists
		boolean isUserExist = DOBProvisioningUtil.checkUserExists(userId, false);
		if (!isUserExist) {
			String userName = ProvisioningUtil.getUserLoginFromUserKey(userId);
			if (userName == null) {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userId };
			} else {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userName };
			}
			oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
					"IAM-4060025", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-4060025",
					params);
			throw new UserNotFoundException("IAM-4060025",
					errorMessage, params);
		}
		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_ENTITLEMENT_PROVISIONED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setLong(1, entitlement.getEntitlementKey());
			pstmt.setString(2, userId);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * Same contract as isEntitlementProvisionedToUser, using IS_ENTITLEMENT_ASSIGNED_TO_USER.
	 */
	public static boolean isEntitlementAssignedToUser(String userId, Entitlement entitlement)
			throws UserNotFoundException, GenericProvisioningException {
		Serializable params[] = null;
		final String METHOD_NAME = "isEntitlementAssignedToUser";

		// check if the user exists
		boolean isUserExist = DOBProvisioningUtil.checkUserExists(userId, false);
		if (!isUserExist) {
			String userName = ProvisioningUtil.getUserLoginFromUserKey(userId);
			if (userName == null) {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userId };
			} else {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userName };
			}
			oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
					"IAM-4060025", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-4060025",
					params);
			throw new UserNotFoundException("IAM-4060025",
					errorMessage, params);
		}

		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_ENTITLEMENT_ASSIGNED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setLong(1, entitlement.getEntitlementKey());
			pstmt.setString(2, userId);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * Returns true when the query yields any row. The user is not checked first, so an unknown
	 * user key gives false rather than UserNotFoundException.
	 */
	public static boolean isApplicationInstanceProvisionedToUser(String userId, String appInstKey)
			throws GenericProvisioningException {

		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_APP_INST_PROVISIONED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			// The user key binds first and the application instance key second, the reverse of the
			// entitlement checks.
			pstmt.setString(1, userId);
			pstmt.setString(2, appInstKey);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * Same contract as isApplicationInstanceProvisionedToUser, using IS_APP_INST_ASSIGNED_TO_USER.
	 */
	public static boolean isApplicationInstanceAssignedToUser(String userId, String appInstKey)
			throws GenericProvisioningException {

		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_APP_INST_ASSIGNED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setString(1, userId);
			pstmt.setString(2, appInstKey);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * This method checks whether application instance exist in system or not.
	 *
	 * @param appInstancekey
	 *            Application instance key
	 * @throws ApplicationInstanceNotFoundException
	 */
	public static void checkApplicationInstanceExists(long appInstancekey)
			throws ApplicationInstanceNotFoundException, GenericProvisioningException {

		ApplicationInstanceService appInstanceService = Platform
				.getService(ApplicationInstanceService.class);
		final String METHOD_NAME = "checkApplicationInstanceExists";
		Serializable params[] = null;

		try {
			// The returned instance is discarded, since only whether the lookup throws matters. A
			// not-found result is logged and rethrown as IAM-4067006 with the original cause. Any
			// other failure becomes GenericProvisioningException.
			appInstanceService.findApplicationInstanceByKey(appInstancekey);
		} catch (ApplicationInstanceNotFoundException e) {

			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065026", e);
			params = new Serializable[] { DOBProvisioningUtil.class.getName(), appInstancekey };
			oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
					"IAM-4067006", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4067006", params);

			throw new ApplicationInstanceNotFoundException(
					"IAM-4067006", errorMessage, params, e);
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	public static List<EntitlementInstance> findEntitlementInstances(List<String> entitlementKeys)
			throws GenericProvisioningException {

		final String METHOD_NAME = "findEntitlementInstances";

		oracle.iam.provisioning.util.__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		List<EntitlementInstance> finalEntList = new ArrayList<EntitlementInstance>();

		// A null or empty key list returns a new empty list without running any query.
		if (entitlementKeys == null || entitlementKeys.size() == 0) {
			return new ArrayList<EntitlementInstance>();
		} else {

			Connection con = null;
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			tcDataSet moDs = null;

			String query = ProvisioningMechanismFactory.getInstance().getQueries(
					"FIND_ENTITLEMENT_PROVISIONED");

			// restrict the result to the given entitlement keys
			String uString = " and exists (SELECT 1 FROM TABLE(?) tab WHERE tab.COLUMN_VALUE=ENT_LIST.ENT_LIST_KEY)";

			// The factory query is extended with this clause, so it must end where an "and"
			// condition can follow. The single placeholder takes the whole key list as one
			// database collection.
			query += uString;

			try {

				oracle.iam.provisioning.util.__.LOGGER.finest(DOBProvisioningUtil.class.getName() + "." + METHOD_NAME
						+ " query : " + query);

				pstmt.setStatement(XLDatabase.getInstance(), query);

				Object[] entityList = null;
				if (null != entitlementKeys) {
					entityList = (entitlementKeys.toArray());
				}

				// The array descriptor and ARRAY need the vendor connection, so one is taken from
				// the operational data source and unwrapped. The finally block closes it and
				// ignores any error from the close.
				con = Platform.getOperationalDS().getConnection().unwrap(OracleConnection.class);

				// The key strings go into the named collection type as given, so each must be
				// convertible to that type's element.
				ArrayDescriptor arrayDesc = ArrayDescriptor
						.createDescriptor("OIM_TYP_NUMBERARR", con);
				ARRAY arr = new ARRAY(arrayDesc, con, entityList);
				pstmt.setArray(1, arr);

				pstmt.execute();

				moDs = pstmt.getDataSet();

				// populate into ent instance list
				finalEntList.addAll(populateEntitlementInstances(moDs));

			} catch (Exception e) {
				throw new GenericProvisioningException(e);
			} finally {
				if (moDs != null)
					moDs = null;

				if (pstmt != null)
					pstmt = null;

				if (null != con) {
					try {
						con.close();
					} catch (SQLException localSQLException) {
					}
				}
			}
			oracle.iam.provisioning.util.__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
			return finalEntList;
		}
	}

	/**
	 * This method sets the start and end date of an account. A date with time 0 is treated as
	 * no date.
	 *
	 * @param accountID
	 *            ID of the Account to be changed.
	 * @param startDate
	 *            New start date to be set.
	 * @param endDate
	 *            New end date to be set.
	 */
	public static void setAccountStartAndEndDate(String accountID, Date startDate, Date endDate)
			throws Exception {
		// A Date at epoch 0 means no date. For example, new Date(0) becomes null, while new
		// Date(1) is kept as one millisecond past the epoch.
		if ((startDate != null) && (startDate.getTime() == 0)) {
			startDate = null;
		}
		if ((endDate != null) && (endDate.getTime() == 0)) {
			endDate = null;
		}
		APIUtils.setAccountStartAndEndDate(XLDatabase.getInstance().getDataBase(), accountID,
				startDate, endDate);
	}

	/**
	 * This method set the status of account Temporal Grants.
	 *
	 * @param accountID
	 *            ID of the Account.
	 * @param status
	 *            New status of the Temporal Account Grants.
	 */
	public static void setTemporalGrantStatus(String accountID, String status) throws Exception {

		APIUtils.setTemporalGrantStatus(XLDatabase.getInstance().getDataBase(), accountID, status);
	}

	/**
	 * Validates the change first. Making an account Primary demotes the user's existing Primary
	 * accounts in the same application instance to Other before this account is updated. If
	 * UPDATE_ACCOUNT_TYPE then fails, the demotion has already run and is not undone here.
	 */
	public static void changeAccountType(final Account account,
			final Account.ACCOUNT_TYPE newAccountType) throws GenericProvisioningException {
		final String METHOD_NAME = "changeAccountType(Account account, Account.ACCOUNT_TYPE newAccountType)";
		PreparedStatementUtil psUtil = null;
		String query = null;

		validateChangeAccountType(account, newAccountType);
		// if the Account type is Primary, we need to update existing primary account to other

		if (Account.ACCOUNT_TYPE.Primary.equals(newAccountType)) {
			query = ProvisioningMechanismFactory.getInstance().getQueries(
					"UPDATE_EXISTING_PRIMARY_ACCOUNT_FOR_USER");
			try {
				psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDatabase(), query);
				// Binds are the new type Other, the user key, the current type Primary and the
				// application instance key. Only this user's Primary accounts in this application
				// instance are demoted.
				psUtil.setString(1, Account.ACCOUNT_TYPE.Other.getId());
				psUtil.setString(2, account.getUserKey());
				psUtil.setString(3, Account.ACCOUNT_TYPE.Primary.getId());
				psUtil.setLong(4, account.getAppInstance().getApplicationInstanceKey());

				psUtil.executeUpdate();
			} catch (Exception e) {
				Serializable[] params = { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, Account.ACCOUNT_TYPE.Primary.getId(),
						Account.ACCOUNT_TYPE.Other.getId(), account.getUserKey(), query };

				oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4067016", params);
				String errorMessage = LRB.DEFAULT.getString(
						"IAM-4067016", params);
				throw new GenericProvisioningException(
						"IAM-4067016", errorMessage, params, e);
			}
		}

		// Update the Account type
		final String accountType = newAccountType.getId();
		query = ProvisioningMechanismFactory.getInstance().getQueries("UPDATE_ACCOUNT_TYPE");
		try {
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDatabase(), query);
			// The type binds first and the account ID second.
			psUtil.setString(1, accountType);
			psUtil.setString(2, account.getAccountID());
			psUtil.executeUpdate();
		} catch (Exception e) {
			Serializable[] params = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType, account.getAccountID(), account.getUserKey(), query };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4067017", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4067017", params);
			throw new GenericProvisioningException(
					"IAM-4067017", errorMessage, params, e);
		}
	}

	/**
	 * Checks if change the AccountType is allowed or not.
	 *
	 * @param objAccount
	 *            An Account object with details of account to be validated
	 * @param newAccountType
	 *            An Account.ACCOUNT_TYPE object specifying the new account Type
	 *
	 * @throws GenericProvisioningException
	 *             if the account Type can't be changed
	 */
	private static void validateChangeAccountType(final Account objAccount,
			final Account.ACCOUNT_TYPE newAccountType) throws GenericProvisioningException {
		final String METHOD_NAME = "validateChangeAccountType";
		Serializable[] params = null;
		String accountId = objAccount.getAccountID();
		String userKey = objAccount.getUserKey();
		long appInstanceKey = objAccount.getAppInstance().getApplicationInstanceKey();
		boolean hasMultiPrimaryAccount = false;

		// Is the account already of the requested type?
		if (objAccount.getAccountType() != null
				&& objAccount.getAccountType().equals(newAccountType)) {
			// skip change account type request
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId, objAccount.getAccountType().getId() };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065022", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4065022", params);
			throw new GenericProvisioningException(
					"IAM-4065022", errorMessage, params);

		} else if ("Revoked".equalsIgnoreCase(objAccount.getAccountStatus())) {
			// Cannot perform such operation as account in revoked
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId, objAccount.getAccountType().getId() };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065019", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4065019", params);
			throw new GenericProvisioningException(
					"IAM-4065019", errorMessage, params);
		}
		// Is the account status Provisioning?
		else if ("Provisioning".equalsIgnoreCase(objAccount.getAccountStatus())) {
			// Cannot perform such operation
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4060026", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4060026", params);
			throw new GenericProvisioningException(
					"IAM-4060026", errorMessage, params);
		}
		// Account type - going from Primary to Other
		else {
			// Does the user have more than one account of type "Primary" in the same application
			// instance?
			Account.ACCOUNT_TYPE originalAccountType = objAccount.getAccountType();
			// A Primary account may leave Primary only if the user has another Primary account in
			// the same application instance. Moving from Other is not checked here. An
			// AccountNotFoundException from the lookup is rethrown as
			// GenericProvisioningException.
			if (originalAccountType.equals(Account.ACCOUNT_TYPE.Primary)) {
				try {
					hasMultiPrimaryAccount = checkMultiplePrimaryInAppInstance(userKey,
							appInstanceKey);
				} catch (AccountNotFoundException e) {
					throw new GenericProvisioningException(e);
				}
				if (!hasMultiPrimaryAccount) {
					// atleast one primary account is required for any application instance.
					params = new Serializable[] {
							DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, accountId,
							originalAccountType.getId(), newAccountType.getId() };
					oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065020", params);
					String errorMessage = LRB.DEFAULT.getString(
							"IAM-4065020", params);
					throw new GenericProvisioningException(
							"IAM-4065020", errorMessage, params);
				}
			}
		}

		// service account can not have primary account type
		if (Account.ACCOUNT_TYPE.Primary.equals(newAccountType) && objAccount.isServiceAccount()) {
			// Cannot perform such operation as service account can not be made primary
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId, newAccountType.getId() };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065021", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4065021", params);
			throw new GenericProvisioningException(
					"IAM-4065021", errorMessage, params);
		}
	}
}
