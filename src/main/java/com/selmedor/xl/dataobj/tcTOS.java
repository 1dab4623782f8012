/*
 * Persists rows of the tos table, which link a process (pkg_key) to a user-defined form (sdk_key),
 * and enforces rules through the data-object event hooks. Before insert and update it checks the
 * auto pre-populate flag and the form assignment. Before update it also blocks replacing a form
 * already stored, and before delete it refuses while any orc row points at this row. Validation
 * problems are reported through handleError. Permission checks run either on an instance, cached
 * per allow field in ihOperationAllowed, or statically for a given key; both match the current
 * user's group keys against pug rows for the process.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.util.ReconHorizontalTableConfigUtils;
import com.selmedor.xl.dataobj.util.ReconProfilesDeletionHandler;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataobj._tcTOSIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Data object backed by the tos DB table whose primary key is tos_key.
 */
public class tcTOS extends tcTableDataObj implements _tcTOSIntfOperations {
	/**
	 * Shared by all instances; each message is tagged with "tcTOS/" plus the method name.
	 */
	private static Logger logger = Logger.getLogger("Xellerate.Server");
	String sysvalMilKey;
	/**
	 * Filled as a side effect of getParentHorizTblName with the obj_name of this process's object;
	 * it stays null until then.
	 */
	private String objName;
	private ReconHorizontalTableConfigUtils reconUtils = new ReconHorizontalTableConfigUtils();

	/**
	 * Sets the table and key names that the table-data-object base uses for this row type.
	 */
	public tcTOS() {
		isTableName = "tos";
		isKeyName = "tos_key";
	}

	/**
	 * Same table and key names as the no-argument constructor, with the creating server object
	 * passed to the base.
	 */
	protected tcTOS(tcOrbServerObject poCreator) {
		super(poCreator);
		isTableName = "tos";
		isKeyName = "tos_key";
	}

	/**
	 * Binds to an existing row: the table and key names are set first, then initialize receives
	 * the tos_key and its row version bytes.
	 */
	public tcTOS(tcOrbServerObject poCreator, String psTosKey, byte[] poTosRowver) {
		super(poCreator);
		isTableName = "tos";
		isKeyName = "tos_key";
		initialize(psTosKey, poTosRowver);
	}

	/**
	 * Compares the stored sdk_key (getCurrentString) with the requested one (getString), ignoring
	 * case. A form may be set when none was stored, but once stored it cannot be replaced or
	 * cleared. Stored "" to "12" passes; stored "12" to "14" or to "" fails with a general error
	 * and returns false.
	 */
	protected boolean validateSDKFormChange() {

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTOS/validateSDKFormChange"));
		String msOldSDKKey = getCurrentString("sdk_key");
		String msNewSDKKey = getString("sdk_key");
		if (!msOldSDKKey.equalsIgnoreCase(msNewSDKKey) && !msOldSDKKey.equals("")) {
			logger.error(LoggerMessages.getMessage("ChngNotAllowed",
					"tcTOS/validateSDKFormChange"));
			handleError("DOBJ.GEN_ERROR",
					new String[] { "SDK form cannot be changed." },
					new String[0]);
			return false;
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcTOS/validateSDKFormChange"));

		return true;
	}

	/**
	 * Checks the requested sdk_key with up to four queries, and an empty key passes without any.
	 * Otherwise the process must not be of type Approval, the form must not already be used by a
	 * tos row whose process belongs to a different object, and the form's sdk_type must be P. The
	 * last two failures blank sdk_key and return false. An Approval match is reported through
	 * handleError, and checking goes on. Any exception is logged and reported as a general error.
	 */
	protected boolean validateSDKForm() {

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTOS/validateSDKForm"));

		try {
			if (getString("sdk_key").equals("")) {
				return true;
			}
			// the form may not be assigned to an Approval process

			tcDataSet dsProcessCheck = new tcDataSet();

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil
					.setStatement(
							getDataBase(),
							"select count(*) as count from pkg pkg where pkg.pkg_type='Approval' and pkg.pkg_key=?");
			psUtil.setString(1, getSqlText("pkg_key"));
			psUtil.execute();
			dsProcessCheck = psUtil.getDataSet();
			// A count above zero means pkg_key names a process of type Approval.
			if (dsProcessCheck.getInt("count") > 0) {
				logger.error(LoggerMessages.getMessage("IllegalAppProcess",
						"tcTOS/validateSDKForm"));
				handleError("DOBJ.GEN_ERROR",
						new String[] { "This SDK form cannot be assigned to an Approval Process." },
						new String[0]);
			}

			// a form already used by a process of a different object cannot be assigned to this process
			tcDataSet dsSDKCount = new tcDataSet();
			psUtil = new PreparedStatementUtil();
			psUtil
					.setStatement(getDataBase(),
							"select count(*) as count from tos tos where tos.sdk_key=?");
			psUtil.setString(1, getSqlText("sdk_key"));
			psUtil.execute();
			dsSDKCount = psUtil.getDataSet();
			// The second query is needed only when the form is already in use. Its subquery takes
			// the obj_key of this row's process, so a count of zero means every tos row using the
			// form belongs to a process of the same object.
			if (dsSDKCount.getInt("count") > 0) {
				tcDataSet dsObjPkgCount = new tcDataSet();
				psUtil
						.setStatement(
								getDataBase(),
								"select count(*) as count from tos tos , pkg pkg where tos.sdk_key=? and tos.pkg_key=pkg.pkg_key and pkg.obj_key not in (select pkg.obj_key from pkg pkg where pkg.pkg_key=?)");

				psUtil.setString(1, getSqlText("sdk_key"));
				psUtil.setString(2, getSqlText("pkg_key"));
				psUtil.execute();
				dsObjPkgCount = psUtil.getDataSet();
				if (dsObjPkgCount.getInt("count") > 0) {
					// Blanks the form so that the rejected key is not kept on this row.
					setString("sdk_key", "");
					logger.error(LoggerMessages.getMessage("AlreadyAssigned",
							"tcTOS/validateSDKForm"));
					handleError("DOBJ.GEN_ERROR",
							new String[] { "This User Defined Table cannot be assigned to this process since it is already assigned to a process for a different object." },
							new String[0]);
					return false;
				}

			}

			tcDataSet dsSdk = new tcDataSet();
			psUtil = new PreparedStatementUtil();
			psUtil
					.setStatement(getDataBase(),
							"select sdk.sdk_type from sdk sdk where sdk.sdk_key=?");
			psUtil.setString(1, getSqlText("sdk_key"));
			psUtil.execute();
			dsSdk = psUtil.getDataSet();
			// Forms of any sdk_type other than P, compared ignoring case, are rejected with two
			// errors: a specific one and a general one.
			if (!dsSdk.getString("sdk_type").equalsIgnoreCase("P")) {
				setString("sdk_key", "");
				logger.error(LoggerMessages.getMessage("WrongForm",
						"tcTOS/validateSDKForm"));
				handleError("DOBJ.TOS_WRONG_FORM");
				logger.error(LoggerMessages
						.getMessage("NotUsrDefined", "tcTOS/validateSDKForm"));
				handleError("DOBJ.GEN_ERROR",
						new String[] { "The Table must be a User Defined Process Table." },
						new String[0]);
				return false;
			}
		}

		catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTOS/validateSDKForm", poException.getMessage()),
					poException);
			handleError(
					"DOBJ.GEN_ERROR",
					new String[] { "Error occurred while valadating User Defined Table for this process, contact system administrator." },
					new String[0]);
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcTOS/validateSDKForm"));
		return true;
	}

	/**
	 * The boolean results of the checks are not used here; the base insert handling runs after
	 * both checks.
	 */
	@Override
	protected void eventPreInsert() {
		validateAutoPopulateFlag();
		validateSDKForm();
		super.eventPreInsert();
	}

	@Override
	public void preUpdateDU() {
		
	}

	/**
	 * The change check runs before validateSDKForm, which may blank sdk_key, so it still sees the
	 * requested key. Any exception thrown by these steps is logged and ends the method without
	 * being rethrown.
	 */
	@Override
	protected void eventPreUpdate() {

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTOS/eventPreUpdate"));
		try {
			validateAutoPopulateFlag();
			validateSDKFormChange();
			validateSDKForm();
			
			handleReconUpdate();

		}

		catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTOS/eventPreDelete", poException.getMessage()),
					poException);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcTOS/eventPreUpdate"));
		}

	}

	public void handleReconUpdate() {
	}

	/**
	 * Deletes the recon profile of the object whose process uses this
	 * table's SDK form.
	 */
	public void xhandleReconUpdate() {
		// Looks up the object through the named GET_OBJ_BY_SDKKEY query and deletes the profile
		// named after it. An object named "Users" gives "Usersrecon.profile". Data errors are
		// logged at INFO with the sdk key and are not rethrown.
		String sdkKey = getString("sdk_key");
		if (sdkKey != null && !sdkKey.equals("")) {
			String objName = "";
			try {
				PreparedStatementUtil pstmt = new PreparedStatementUtil();
				pstmt.setStatement(getDataBase(),
						ReconHorizontalTableConfigUtils.getSQLQuery("GET_OBJ_BY_SDKKEY"));
				pstmt.setString(1, sdkKey);
				pstmt.execute();
				tcDataSet moDataSet = pstmt.getDataSet();
				objName = moDataSet.getString("obj_name");
				if (!objName.equals("")) {
					ReconProfilesDeletionHandler.deleteProfileInMDS(objName
							+ "recon.profile", null, true);
				}
			} catch (tcDataSetException e) {
				__.LOGGER.log(Level.INFO, "IAM-4010000", sdkKey);
			} catch (tcDataAccessException e) {
				__.LOGGER.log(Level.INFO, "IAM-4010000", sdkKey);
			}
		}
	}

	/**
	 * Accepts "0", "1", or a value that is blank after trimming, so " " passes while "2" or "yes"
	 * raises a general error. The method returns nothing; its only outcome is the handleError
	 * call.
	 */
	protected void validateAutoPopulateFlag() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTOS/validateAutoPopulateFlag"));
		if ((!getString("tos_auto_prepop").equals("0"))
				&& (!getString("tos_auto_prepop").equals("1"))
				&& (!getString("tos_auto_prepop").trim().equals(""))
				&& (getString("tos_auto_prepop") != null)) {
			logger.error(LoggerMessages.getMessage("NotValidValues",
					"tcTOS/validateAutoPopulateFlag"));
			handleError(
					"DOBJ.GEN_ERROR",
					new String[] { "Error occurred while saving the Auto pre-populate field,"
							+ "only '0' or '1' are valid values." },
					new String[0]);
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcTOS/validateAutoPopulateFlag"));
	}

	@Override
	protected void eventPostUpdate() {
		super.eventPostUpdate();
	}

	@Override
	protected void eventPostDelete() {
		super.eventPostDelete();
	}

	@Override
	protected void eventPostInsert() {
		super.eventPostInsert();
	}

	/**
	 * Refuses deletion while any orc row references this tos_key, and also when that count cannot
	 * be read. In both cases it returns before the base pre-delete handling runs.
	 */
	@Override
	protected void eventPreDelete() {

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTOS/eventPreDelete"));
		handleReconUpdate();

		tcDataSet tcdataset = new tcDataSet();
		try {

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil
					.setStatement(getDataBase(),
							"select count(*) as total from orc where tos_key=?");

			// isKeyValue holds this row's tos_key.
			psUtil.setString(1, isKeyValue);
			psUtil.execute();
			tcdataset = psUtil.getDataSet();
			if (tcdataset.getInt("total") != 0) {
				logger.error(LoggerMessages.getMessage("HasOrders",
						"tcTOS/eventPreDelete"));
				handleError("DOBJ.TOS_HAS_ORDERS");
				return;
			}
		} catch (Exception exception) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTOS/eventPreDelete", exception.getMessage()), exception);
			handleError("DOBJ.TOS_ORDER_CHECK_FAILED", exception);
			return;
		}
		super.eventPreDelete();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcTOS/eventPreDelete"));
	}

	/**
	 * This operation is used to check if operation allowed on the form.
	 * 
	 * @param psAllowField
	 *            Value of the allow field you want to check
	 * @return true when the user has permission, else false
	 */
	@Override
	public boolean isOperationAllowed(String psAllowField) throws Exception {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTOS/isOperationAllowed"));
		// When a parent data object exists, its answer is returned directly and nothing is cached
		// here.
		if (ioParentDataObj != null) {
			return ioParentDataObj.isOperationAllowed(psAllowField);
		}
		boolean mbAllowed = false;
		Boolean mbOperationAllowed = null;
		// Answers are cached per allow-field name, whether true or false, so later calls with the
		// same field name skip the queries.
		if ((mbOperationAllowed = (Boolean) ihOperationAllowed
				.get(psAllowField)) != null) {
			mbAllowed = mbOperationAllowed.booleanValue();
			return mbAllowed;
		}

		// These are the group keys of the current database user; they become an IN clause over
		// ugp_key below.
		ArrayList msMemberOf = APIUtils.dataSetToArrayList(tcUSR.getMemberOf(
				getDataBase(), getDataBase().getUser()), "ugp_key");
		String msColumnName = "";
		// Insert, update and delete fields, matched ignoring case, all require pug_write='1' on a
		// pug row for pkg_key from one of the user's groups. Any other field returns false without
		// being cached.
		if (psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW")
				|| psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW")
				|| psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW")) {
			msColumnName = "pug_write";

			tcDataSet moPugDs = new tcDataSet();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil
					.setStatement(getDataBase(),
							"SELECT count(*) as count FROM pug WHERE pkg_key=? "
									+ APIUtils.getInClause(msMemberOf,
											"ugp_key") + " and " + msColumnName
									+ "='1'");
			psUtil.setString(1, getSqlText("pkg_key"));
			psUtil.execute();
			moPugDs = psUtil.getDataSet();
			if (moPugDs.getInt("count") > 0) {
				mbAllowed = true;
			} else {
				mbAllowed = false;
			}

			ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));

		} else {

			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcTOS/isOperationAllowed"));
		return mbAllowed;
	}

	@Override
	public boolean deleteDeploymentImpl() {
		return super.deleteDeploymentImpl();
	}

	/**
	 * Checks if the user has permission to do the operation on the object
	 * passed.
	 * 
	 * @param key
	 *            represents the primary key of the object
	 * @param objKey
	 *            represents the parent objects primary key
	 * @param action
	 *            represents the action that the user wants to do
	 * @param dataProvider
	 *            The data base provider
	 */

	public static boolean hasPermission(String key, String objKey,
			String action, tcDataProvider dataProvider) throws Exception {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTOS/hasPermission"));
		boolean returnValue = false;
		// A null action, or any action other than the four below, leaves the result false.
		// Matching lowercases the action first, so "VIEW" and "view" behave alike.
		if (action != null) {
			ArrayList msMemberOf = APIUtils.dataSetToArrayList(tcUSR
					.getMemberOf(dataProvider, dataProvider.getUser()),
					"ugp_key");
			// View needs only some pug row for the process from one of the user's groups; no flag
			// is checked.
			if (action.toLowerCase().equals("view")) {
				String queryString = "select count(*) as counter from pug where pug.ugp_key in("
						+ " select pug.ugp_key from pug where "
						+ APIUtils.getInClause(msMemberOf, "pug.ugp_key",
								false) + " ) and pug.pkg_key = " + key + " ";
				tcDataSet dataSet = new tcDataSet();
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil
						.setStatement(
								dataProvider,
								"select count(*) as counter from pug where pug.ugp_key in("
										+ " select pug.ugp_key from pug where "
										+ APIUtils.getInClause(msMemberOf,
												"pug.ugp_key", false)
										+ " ) and pug.pkg_key = ?");
				psUtil.setString(1, key);

				psUtil.execute();
				dataSet = psUtil.getDataSet();
				if (dataSet.getInt("counter") != 0)
					returnValue = true;
			} else if (action.toLowerCase().equals("sel_insert_allow")) {
				// Insert rights are decided by the inherited generic check rather than by the pug
				// flags.
				returnValue = tcDataObj.hasPermission(key, objKey, action,
						dataProvider);
			} else if (action.toLowerCase().equals("sel_update_allow")) {
				String queryString = "select count(*) as counter from pug where pug.ugp_key in("
						+ " select pug.ugp_key from pug where"
						+ APIUtils.getInClause(msMemberOf, "pug.ugp_key", false)
						+ " and pug_write = 1) and pug.pkg_key = " + key + " ";
				tcDataSet dataSet = new tcDataSet();
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				// The inner select keeps the user's groups that hold pug_write = 1 on any pug row.
				// The outer count then requires one of those groups to have a row for key.
				psUtil
						.setStatement(
								dataProvider,
								"select count(*) as counter from pug where pug.ugp_key in("
										+ " select pug.ugp_key from pug where"
										+ APIUtils.getInClause(msMemberOf,
												"pug.ugp_key", false)
										+ " and pug_write = 1) and pug.pkg_key = ?");
				psUtil.setString(1, key);

				psUtil.execute();
				dataSet = psUtil.getDataSet();
				if (dataSet.getInt("counter") != 0)
					returnValue = true;
			} else if (action.toLowerCase().equals("sel_delete_allow")) {
				String queryString = "select count(*) as counter from pug where pug.ugp_key in("
						+ " select pug.ugp_key from pug where "
						+ APIUtils.getInClause(msMemberOf, "pug.ugp_key", false)
						+ " and pug_delete = 1) and pug.pkg_key = " + key + " ";
				tcDataSet dataSet = new tcDataSet();
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				// Same shape as the update check, but it filters the inner select on pug_delete =
				// 1.
				psUtil
						.setStatement(
								dataProvider,
								"select count(*) as counter from pug where pug.ugp_key in("
										+ " select pug.ugp_key from pug where"
										+ APIUtils.getInClause(msMemberOf,
												"pug.ugp_key", false)
										+ " and pug_delete = 1) and pug.pkg_key = ?");
				psUtil.setString(1, key);

				psUtil.execute();
				dataSet = psUtil.getDataSet();
				if (dataSet.getInt("counter") != 0)
					returnValue = true;
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcTOS/hasPermission"));
		return returnValue;
	}

	/**
	 * Returns the sdk_name of the form linked to this row's process and stores the object's
	 * obj_name in objName as a side effect. If a data error is thrown, it is logged at INFO and
	 * null is returned, leaving objName unchanged.
	 */
	private String getParentHorizTblName() {
		String pkgKey = getString("pkg_key");
		String sdkTblName = null;
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt
					.setStatement(
							getDataBase(),
							"select sdk.SDK_NAME, obj.OBJ_NAME from sdk, obj, tos, pkg where obj.obj_key = pkg.OBJ_KEY and pkg.PKG_KEY=tos.PKG_KEY and sdk.sdk_key=tos.sdk_key and pkg.pkg_key=?");

			pstmt.setString(1, pkgKey);
            pstmt.execute();
            tcDataSet moDataSet = pstmt.getDataSet();
            sdkTblName = moDataSet.getString("sdk_name");
            objName= moDataSet.getString("obj_name");
            
		} catch (tcDataSetException e) {
			__.LOGGER.log(Level.INFO, "IAM-4010000", pkgKey);
		} catch (tcDataAccessException e) {
			__.LOGGER.log(Level.INFO, "IAM-4010000", pkgKey);
		}
		return sdkTblName;
	}
}
