/*
 * Keeps one user's instance of a provisioned object in the oiu table and drives its life cycle
 * through the data object event hooks. Before insert, init() loads object and status data; the
 * instance is then checked against the multiplicity rule and the user's deny list, its parent
 * objects are collected, and it starts as Ready or Waiting. After insert, the provisioning process
 * is ordered, the dependency rows are stored through tcOUD and dependents are launched. After
 * update, status changes pass on to dependent instances, and start dates, disabled users, account
 * type and pending orchestrations are handled. Most methods read the status maps that init()
 * fills, and a reconciliation flag set beforehand bypasses most dependency checks.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataobj.util.tcOrderPackages;
import com.selmedor.xl.dataobj.util.tcProcessUtilities;
import com.selmedor.xl.dataobj.util.tcRuleEvaluator;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj._tcOIUIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.StringUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.impl.ProvisioningServiceImpl;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.RequestComment;

/**
 * Each constructor points the base table data object at the oiu table with oiu_key as its key
 * column; the constructors that take a key and row version also load that row through
 * initialize().
 */
public class tcOIU extends tcTableDataObj implements _tcOIUIntfOperations, tcOIIntf {

	private static Logger logger = Logger.getLogger("Xellerate.Server");

	/**
	 * Object key of this instance's obi row, kept as SQL text by init() so it can be pasted into
	 * the query strings below; null until init() has run.
	 */
	private String isObjKey;
	/**
	 * obj_allow_multiple of the object; checkAllowMultiple lets a further instance through only
	 * when it is "1".
	 */
	private String isAllowMultiple;
	/**
	 * obi_status read by init(); provision() goes on only when it equals
	 * tcOBI.getStatusFromCode(2).
	 */
	private String isObiStatus;
	/**
	 * Maps each status name of this object (Ready, Waiting, Provisioned, Revoked and so on) to its
	 * ost_key, rebuilt by every init() call; a status the object lacks maps to null, so
	 * comparisons against it come out false.
	 */
	private HashMap ihObjStatusKeys;
	/**
	 * Maps each ost_key of this object to its ost_launch_dependent flag; a flag of "1" lets
	 * dependents be launched once this instance reaches that status.
	 */
	private HashMap ihObjStatusLaunchDependents;
	/**
	 * Set by handleLaunchProcessDER just before it enables this instance, so enableObjectInstance
	 * skips its Disabled check once; enableObjectInstance clears it after the check passes.
	 */
	private boolean ibLaunchDependent = false;
	/**
	 * Parent object rows (obd_parent_key, obj_allow_multiple) of this object, loaded by init() and
	 * walked by buildDependencyList and isParentProvisioned.
	 */
	private tcDataSet ioParentObjectsDS;
	/**
	 * Status to use instead of Provisioning once provision() has ordered a process; it replaces
	 * only a Ready status.
	 */
	private String isInitialOstKey = null;
	/**
	 * Set true by the constructor that receives a positive request key.
	 */
	private boolean isNewRequestContext = false;
	private boolean isFutureProvisioningDate = false;
	/**
	 * Account handed to tcOrderPackages in provision(); set through setAccount, which also copies
	 * its dates onto the row.
	 */
	private Account account = null;

	/**
	 * Whether every parent dependency is met: buildDependencyList resets it to true and clears it
	 * for each unmet parent, isParentProvisioned may clear it further, and setOstStatus turns it
	 * into Ready or Waiting.
	 */
	private boolean ibDependencyFulfilled = false;
	/**
	 * Dependency entries built before insert and written as tcOUD rows after insert; on
	 * reconciliation events it is not built, and createDependencyList returns before reading it.
	 */
	private Vector ioDependencyList;
	private String isReqKey = null;

	/**
	 * When true, the multiplicity, dependency and launch checks are skipped, the initial status is
	 * Ready and provision() uses the object's default process.
	 */
	private boolean ibReconciliationEvent = false;
	/**
	 * Reconciliation event key stored and returned through its setter and getter.
	 */
	private String rceKey = null;
	/**
	 * Parent app instance key found by hasParentAppInstance; when positive, the dependency queries
	 * count only Primary accounts of that app instance.
	 */
	private long parentAppInstanceKey = 0;

	/**
	 * Values written to oiu_prov_mechanism by populateProvisionedByAndMechanism.
	 */
	private static final String PROV_BY_MECH_ACCESSPOLICY = "Access Policy";
	private static final String PROV_BY_MECH_ACCESSPOLICY_REQUEST = "Access Policy Via Request";
	private static final String PROV_BY_MECH_DIRECT = "Direct Provision";
	private static final String PROV_BY_MECH_REQUEST = "Request";

	public tcOIU() {
		super();
		isTableName = "oiu";
		isKeyName = "oiu_key";
	}

	protected tcOIU(tcOrbServerObject poCreator) {
		super(poCreator);
		isTableName = "oiu";
		isKeyName = "oiu_key";
	}

	public tcOIU(tcOrbServerObject poCreator, String psOiuKey, byte[] poOiuRowver) {
		super(poCreator);
		isTableName = "oiu";
		isKeyName = "oiu_key";
		initialize(psOiuKey, poOiuRowver);
	}

	/**
	 * A request key above zero marks the instance as created in a new request context before the
	 * row is loaded.
	 */
	public tcOIU(tcOrbServerObject poCreator,
		String psOiuKey,
		byte[] poOiuRowver,
		long requestKey) {
		super(poCreator);
		isTableName = "oiu";
		isKeyName = "oiu_key";
		if (requestKey > 0) {
			isNewRequestContext = true;
		}
		initialize(psOiuKey, poOiuRowver);
	}

	/**
	 * Loads the given oiu row into an object built without a key.
	 */
	public void OIU_initialize(String psOiuKey, byte[] poOiuRowver) {
		initialize(psOiuKey, poOiuRowver);
	}

	/*
	 Determines how the object instance is provisioned, unless the mechanism is already set.

	 OIU_PROV_MECHANISM gets "Access Policy Via Request", "Access Policy", "Request"
	 or "Direct Provision", depending on which of POL_KEY and REQUEST_KEY are set.
	 OIU_PROV_BY gets the request key, the policy key or, for direct provisioning,
	 the logged in user.
	 */
	private void populateProvisionedByAndMechanism() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/populateProvisionedByAndMechanism"));
		String requestKey = getString("request_key");
		String polKey = getString("pol_key");
		// The keys are read first, but an already non-empty mechanism wins: the method then
		// returns without touching oiu_prov_by, so values set by a caller stay.
		if (!"".equals(getString("oiu_prov_mechanism"))) {
			return;
		}
		String provMechanism = PROV_BY_MECH_DIRECT;
		// Both keys set means a policy was applied through a request, and the request key, not the
		// policy key, goes into oiu_prov_by. Example: pol_key 12 and request_key 34 give "Access
		// Policy Via Request" with oiu_prov_by 34.
		if (("").equals(polKey) == false && ("").equals(requestKey) == false) {
			provMechanism = PROV_BY_MECH_ACCESSPOLICY_REQUEST;
			setString("oiu_prov_by", requestKey);
		} else if (("").equals(polKey) == false) {
			provMechanism = PROV_BY_MECH_ACCESSPOLICY;
			setString("oiu_prov_by", polKey);
		} else if (("").equals(requestKey) == false) {
			provMechanism = PROV_BY_MECH_REQUEST;
			setString("oiu_prov_by", requestKey);
		} else {
			// Neither key is set, so the logged in user becomes the provisioner; if that lookup
			// throws, the error is only logged, oiu_prov_by stays as it was and the mechanism is
			// still written as Direct Provision below.
			try {
				setString("oiu_prov_by", APIUtils.getLoggedInUser(getDataBase())); 
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/populateProvisionedByAndMechanism", e.getMessage()), e);
			}
		}
		setString("oiu_prov_mechanism", provMechanism);
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/populateProvisionedByAndMechanism"));
	}

	/**
	 * Runs the checks in a fixed order; each check reports its own error through handleError and
	 * returns false, and this method then returns before the provisioning fields are filled and
	 * before super.eventPreInsert() runs.
	 */
	public void eventPreInsert() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/eventPreInsert"));
		// init() must come first: the checks below read isObjKey, isAllowMultiple, the status maps
		// and ioParentObjectsDS that it loads.
		init();
		setServiceAccountFlag();

		boolean mbProceed = checkAllowMultiple();
		if (!mbProceed)
			return;

		mbProceed = isObjAllowed(); // check if object is allowed for denied list
		if (!mbProceed)
			return;

		// Called before the dependency steps because it fills parentAppInstanceKey, which their
		// queries use to limit parents to Primary accounts of the parent app instance.
		boolean hasParentAppInstance = hasParentAppInstance();

		mbProceed = buildDependencyList(hasParentAppInstance);
		if (!mbProceed)
			return;

		// Must follow buildDependencyList, which resets ibDependencyFulfilled to true; this step
		// can only clear it.
		mbProceed = isParentProvisioned(hasParentAppInstance);
		if (!mbProceed)
			return;

		// Turns the dependency result into the initial ost_key, Ready or Waiting.
		mbProceed = setOstStatus();
		if (!mbProceed)
			return;

		// Runs while pol_key is still as the caller gave it, so a policy found by the lookup below
		// does not change the mechanism chosen here.
		populateProvisionedByAndMechanism();

		// Without a pol_key, the policy of the request object row (rqo) tied to this obi is used;
		// when one is found, the row is marked policy based and takes pop_revoke_object from that
		// policy's entry for the object as its revoke setting.
		if (getString("pol_key").equals("")) {
			try {
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDataBase(), "select pol_key, obi.obj_key from rqo,obi where rqo.obi_key = obi.obi_key and obi.obi_key = ?");
				psUtil.setString(1, getString("obi_key"));
				psUtil.execute();
				tcDataSet dataSet = psUtil.getDataSet();
				if (!(dataSet.getString("pol_key").equals(""))) {
					setString("pol_key", dataSet.getString("pol_key"));
					PreparedStatementUtil popUtil = new PreparedStatementUtil();
					popUtil.setStatement(getDataBase(), "select pop_revoke_object from POP where obj_key = ?  and pol_key = ?");
					popUtil.setString(1, dataSet.getString("obj_key"));
					popUtil.setString(2, dataSet.getString("pol_key"));
					popUtil.execute();
					tcDataSet popDataSet = popUtil.getDataSet();
					setString("oiu_policy_based", "1");
					setString("oiu_policy_revoke", popDataSet.getString("pop_revoke_object"));
				}
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/eventPreInsert", e.getMessage()), e);
				// A lookup failure is reported but does not stop the insert;
				// super.eventPreInsert() still runs.
				handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while getting policy." }, new String[0], e);
			}
		}
		super.eventPreInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/eventPreInsert"));
	}

	/**
	 * Checks the user's deny list in upp: no row allows the object, more than one row is an error,
	 * and a single row is split into names that are matched against this object's obj_name.
	 */
	private boolean isObjAllowed() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/isObjAllowed"));
		try {
			String query = "select upp_deny_list from upp,usr where usr.usr_key=upp.usr_key and usr.usr_key=" + getSqlText("usr_key");
			tcDataSet deniedDataSet = new tcDataSet();
			deniedDataSet.setQuery(getDataBase(), query);
			deniedDataSet.executeQuery();
			int rows = deniedDataSet.getRowCount();

			if (rows > 1) {
				logger.error(LoggerMessages.getMessage("Currentdeniedlisthasmulentry", "tcOIU/isObjAllowed"));
				handleError("DOBJ.GEN_ERROR", new String[] { "Current denied list has more than one entry for user" }, new String[0]);
				return false;
			} else if (rows == 0) {
				return true;
			} else {
				// StringTokenizer splits on whitespace, so each whitespace-separated word is one
				// object name. Example: a deny list "App1 App2" builds 'App1','App2', and the
				// trailing comma is cut off when the IN list is formed.
				StringTokenizer list = new StringTokenizer(deniedDataSet.getString("UPP_DENY_LIST"));
				StringBuffer listForQuery = new StringBuffer();

				while (list.hasMoreTokens()) {
					listForQuery.append('\'');
					// Single quotes inside a name are escaped before the name is put between
					// quotes in the SQL text.
					listForQuery.append(StringUtil.escapeSingleQuoteForDBUse(list.nextToken()));
					listForQuery.append("',");
				}
				// A deny list that is empty or holds only whitespace yields no names, so the
				// object is allowed.
				if (listForQuery.length() > 0) {
					query =
						"select obj_key from obj"
							+ " where obj_key="
							+ isObjKey
							+ " and obj_name in ("
							+ listForQuery.substring(0, listForQuery.length() - 1)
							+ ")";
					tcDataSet objIsDenied = new tcDataSet();
					objIsDenied.setQuery(getDataBase(), query);
					objIsDenied.executeQuery();
					// No row means this object's name is not on the list.
					if (objIsDenied.getRowCount() == 0) {
						return true;
					} else {
						logger.error(LoggerMessages.getMessage("objectdenbypolicy", "tcOIU/isObjAllowed"));
						handleError(
							"DOBJ.GEN_ERROR",
							new String[] {
								"The object cannot be provisioned to user because is denied by a policy" },
							new String[0]);
						return false;
					}
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/isObjAllowed", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred checking if object is denied for user." }, new String[0], e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/isObjAllowed"));
			return false;
		}
	}

	/**
	 * With handlers disabled nothing here runs, not even super.eventPostInsert(). Order matters:
	 * provision() sets orc_key and the status first, createDependencyList then stores the
	 * dependency rows and claims waiting dependents, and checkLaunchDependent launches them if the
	 * new status allows it.
	 */
	public void eventPostInsert() {
		if (isDisableHandlers()) {
			return;
		}
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/eventPostInsert"));
		provision();
		createDependencyList();
		checkLaunchDependent();
		super.eventPostInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/eventPostInsert"));
	}

	/**
	 * Disables a provisioned or enabled account whose own start date or whose
	 * user's start date lies in the future.
	 */
	public void handleAccountStartDate() {
		String disableOstKey = "";
		tcDataSet ds = null;
		// The query returns a row only while the instance is Provisioned or Enabled; with any
		// other status, or not exactly one row, both dates stay null and nothing is disabled.
		String query =
			"select usr_start_date, oiu.oiu_prov_start_date from usr, ost, oiu where usr.usr_key=oiu.usr_key and ost.ost_key=oiu.ost_key and ost.ost_status in ('Provisioned', 'Enabled') and oiu.oiu_key=?";
		Date accountStartDate = null;
		Date usrStartDate = null;
		try {
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), query);
			psUtil.setString(1, getString("oiu_key"));
			psUtil.execute();
			tcDataSet startDateDS = psUtil.getDataSet();
			int rows = startDateDS.getRowCount();

			if (rows == 1) {
				usrStartDate = startDateDS.getDate("usr_start_date");
				accountStartDate = startDateDS.getDate("oiu_prov_start_date");
			}
			Date currentDate = new Date(System.currentTimeMillis());
			// check whether the account or user start date is later than the current date
			if ((accountStartDate != null && accountStartDate.after(currentDate))
				|| (usrStartDate != null && usrStartDate.after(currentDate))) {
				// Example: a user start date of tomorrow makes the second test true, so the
				// instance is disabled even when its own start date is empty.
				disableObjectInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/isObjAllowed", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred checking if object is denied for user." }, new String[0], e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/isObjAllowed"));
		}
	}

	/**
	 * Reloads object data and status maps before the update, so the post-update handlers compare
	 * against the object's current status keys.
	 */
	public void eventPreUpdate() {
		init();
		super.eventPreUpdate();
	}

	/**
	 * The first six steps run on every update, even with handlers disabled; the Provisioned
	 * follow-up below runs only with handlers enabled. provision() is called each time but does
	 * nothing once orc_key is set.
	 */
	public void eventPostUpdate() {
		checkLaunchDependent();
		provision();
		checkLaunchDependentDER();
		checkLaunchDependentChild(false);
		handleDisabledUsersAccount();

		updateAccountType();
		if (isDisableHandlers()) {
			return;
		}
		
		// Follow-up for an instance whose ost_key is now Provisioned while getCurrentString gives
		// Provisioning or Ready: start dates are checked, disconnected child tasks scheduled,
		// waiting child data added and, outside a request, the pending orchestration resumed.
		if (getString("ost_key").equals(ihObjStatusKeys.get("Provisioned"))
			&& (getCurrentString("ost_key").equals(ihObjStatusKeys.get("Provisioning"))
				|| getCurrentString("ost_key").equals(ihObjStatusKeys.get("Ready")))) {

			handleAccountStartDate();
			invokeDisconnectedDependentTasks();
			addWaitingChildData();

			// only in a non-request context: resume operations pending on this account
			if (getString("request_key") == null || getString("request_key").trim().equals("")) {
				invokePendingEventHandler();
			}
		}
		super.eventPostUpdate();
	}

	/** A dependent account that waited gets the child data its PROVISION orchestration keeps (ProvisioningServiceImpl.provision). */
	private void addWaitingChildData() {
		// Only an instance that belongs to a dependent app instance gets an account from its
		// orchestration; for any other, account is null and nothing is added.
		Account account = this.getString("oiu_key") == null || !APIUtils.checkDependentAppInstanceOIUKey(this.getDataBase(), this.getString("oiu_key"))
			? null : APIUtils.getAccountFromOrchestration(this.getDataBase(), this.getLong("oiu_key"));
		if (account != null) {
			// The internal client is logged out in finally even when addChildData throws; that
			// error is only logged, so the update goes on.
			OIMInternalClient client = CommonUtil.beginLegacyAuth();
			try {
				ProvisioningServiceImpl.addChildData(client, this.getLong("oiu_key"), account.getAppInstance(), account.getAccountData());
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/addWaitingChildData", e.getMessage()), e);
			} finally {
				client.logout();
			}
		}
	}

	/**
	 * Resumes the pending account handler of the orchestration holding this instance, and only for
	 * an instance of a dependent app instance; called after provisioning, when a launch check
	 * finds the instance not Waiting, and after a Waiting instance is revoked directly.
	 */
	private void invokePendingEventHandler() {
		if (this.getString("oiu_key") != null && APIUtils.checkDependentAppInstanceOIUKey(this.getDataBase(), this.getString("oiu_key"))) {
			long orchProcessID = APIUtils.getProcessIDForOIU(this.getDataBase(), this.getString("oiu_key"));
			APIUtils.invokePendingAccountHandler(orchProcessID);

		}
	}

	/**
	 * For a disconnected resource, creates a schedule item for each insert milestone of the
	 * process definition, per child table row of an entitlement assignment still In Progress, so
	 * those child rows get their insert tasks once the parent is Provisioned.
	 */
	private void invokeDisconnectedDependentTasks() {
		if (APIUtils.isDisconnectedResource(getDataBase(), getString("orc_key"))) {
			try {

				// Assignments are read in ent_assign_key order, so the schedule items are created
				// in that key order.
				String statement = "select ent_assign_key, sdk_name, ud_child_key from ent_assign, ent_list, sdk ";
				statement = statement + "where ent_assign.ent_list_key = ent_list.ent_list_key and ";
				statement = statement + "ent_assign.oiu_key = ? and ";
				statement = statement + "ent_list.sdk_key = sdk.sdk_key  and ";
				statement = statement + "ent_assign.ent_status = 'In Progress' order by ent_assign_key";
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDataBase(), statement);
				psUtil.setString(1, this.getString("oiu_key"));
				psUtil.execute();
				tcDataSet moDataSet = psUtil.getDataSet();
				tcDataSet moOrcDS = new tcDataSet();
				// The process's tos, pkg, act and ord keys are read once and copied onto every
				// schedule item below.
				moOrcDS.setQuery(getDataBase(), "select tos_key,pkg_key,act_key,ord_key from orc where orc_key=" + getSqlText("orc_key"));
				moOrcDS.executeQuery();
				for (int i = 0; i < moDataSet.getRowCount(); i++) {
					moDataSet.goToRow(i);
					// Each assignment has its own try, so a failing row is reported and the loop
					// goes on with the next one.
					try {
						String msTableName = moDataSet.getString("sdk_name");
						String msChildKey = moDataSet.getString("ud_child_key");

						String query =
							"select mil_key from mil mil, orc orc where mil.mil_is_soft_delete is null and mil.mil_trigger_type = 'insert' and mil.mil_child_table_name = '"
								+ StringUtil.escapeSingleQuoteForDBUse(msTableName)
								+ "'";
						query = query + " and mil.tos_key = orc.tos_key ";
						query = query + " and orc.orc_key = " + getSqlText("orc_key");
						// The milestone lookup goes through CacheUtil under the ProcessDefinition
						// group, keyed by the query text itself.
						tcDataSet moMilDS = CacheUtil.getSetCachedQuery(this.getDataBase(), query, query, "ProcessDefinition");
						AuditEngine engine = AuditEngine.getAuditEngine(this.getDataBase());
						// Example: two In Progress assignments whose child tables each have one
						// insert milestone yield two schedule items.
						for (int j = 0; j < moMilDS.getRowCount(); j++) {
							moMilDS.goToRow(j);
							// Each item gets an empty row version, sch_status "P" and
							// osi_child_table_key pointing at the assignment's child row.
							tcScheduleItem schItem = new tcScheduleItem(this, null, getSqlText("orc_key"), moMilDS.getString("mil_key"), new byte[0], new byte[0]);
							schItem.setString("tos_key", moOrcDS.getString("tos_key"));
							schItem.setString("pkg_key", moOrcDS.getString("pkg_key"));
							schItem.setString("act_key", moOrcDS.getString("act_key"));
							schItem.setString("ord_key", moOrcDS.getString("ord_key"));
							schItem.setString("sch_status", "P");
							schItem.setString("osi_child_table_key", msChildKey);
							// The data object reason is pushed with the logged in user before the
							// save and popped after it, so the audit entry for each item carries
							// that user.
							engine.pushReason("Data Object", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));
							if (!schItem.save()) {
								logger.error(LoggerMessages.getMessage("Schditemsavefailed", "tcOIU/invokeDisconnectedDependentTasks"));
								handleError(
									"DOBJ.GEN_ERROR",
									new String[] { "Cannot schedule a task for child table change, schedule item save failed" },
									new String[0],
									null);
							}
							engine.popReason();
						}
					} catch (Exception e) {
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/invokeDependentTasks", e.getMessage()), e);
						handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred invoking dependent disconnected tasks" }, new String[0], e);
					}
				}
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/invokeDependentTasks", e.getMessage()), e);
				handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred invoking dependent disconnected tasks" }, new String[0], e);
			}
		}
	}

	/* Updates the account type when the service account flag or the status of the account changes */
	private void updateAccountType() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/updateAccountType"));
		try {
			// Instances without an app instance have no account type to keep, so nothing is done.
			if (this.getString("app_instance_key").isEmpty()) {
				return;
			}

			// A changed service account flag triggers the update and returns at once, so a status
			// change in the same save gets no second update call.
			if (!this.getString("oiu_serviceaccount").equals(getCurrentString("oiu_serviceaccount"))) {
				// The value for Service Account has changed
				APIUtils.updateAccountType(this.getDataBase(), Long.parseLong(this.getString("oiu_key")), Long.parseLong(this.getString("app_instance_key")));
				return;
			}
			if (!this.getString("ost_key").equals(getCurrentString("ost_key"))) {
				// Status changed to Provisioned, Disabled, Enabled or Revoked, or from Ready to Provisioning
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				// First case: the new status is one of the four listed statuses.
				psUtil.setStatement(ioDataBase, "select ost_status from ost where ost_key=? and ost_status in ('Provisioned','Disabled','Enabled','Revoked')");
				psUtil.setString(1, this.getString("ost_key"));
				psUtil.execute();
				tcDataSet ds = psUtil.getDataSet();
				if (ds.getRowCount() > 0) {
					APIUtils.updateAccountType(this.getDataBase(), Long.parseLong(this.getString("oiu_key")), Long.parseLong(this.getString("app_instance_key")));
				}

				psUtil = new PreparedStatementUtil();
				// Second case: the new status is Provisioning and getCurrentString gives Ready.
				// Example: Ready to Provisioning finds no row above, a Provisioning row here and a
				// Ready row for the old key, so the account type is updated.
				psUtil.setStatement(ioDataBase, "select ost_status from ost where ost_key=? and ost_status='Provisioning'");
				psUtil.setString(1, this.getString("ost_key"));
				psUtil.execute();
				ds = psUtil.getDataSet();
				if (ds.getRowCount() > 0) {
					psUtil = new PreparedStatementUtil();
					psUtil.setStatement(ioDataBase, "select ost_status from ost where ost_key=? and ost_status='Ready'");
					psUtil.setString(1, getCurrentString("ost_key"));
					psUtil.execute();
					ds = psUtil.getDataSet();
					if (ds.getRowCount() > 0) {
						APIUtils.updateAccountType(this.getDataBase(), Long.parseLong(this.getString("oiu_key")), Long.parseLong(this.getString("app_instance_key")));
					}
				}
			}
		} catch (Exception e) {
			// Failures are only logged, so an account type problem does not block the update.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/updateAccountType", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/updateAccountType"));
	}

	/**
	 * Enforces the object's multiplicity rule before insert, except for reconciliation events.
	 */
	private boolean checkAllowMultiple() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/checkAllowMultiple"));
		// skip the check for reconciliation events
		if (ibReconciliationEvent) {
			return true;
		}
		try {
			// If init() failed, isAllowMultiple is null and the resulting exception lands in the
			// catch, which rejects the insert.
			if (!isAllowMultiple.equals("1")) {
				// Counts this user's instances of the same object that are not Revoked; the new
				// row is not inserted yet, so any count above zero means one already exists.
				// Example: one Provisioned instance gives a count of 1 and the insert is rejected.
				String msOiuQuery =
					"select count(*) as count from obi obi, oiu oiu"
						+ " where obi.obi_key=oiu.obi_key"
						+ " and oiu.ost_key != "
						+ ihObjStatusKeys.get("Revoked")
						+ " and obi.obj_key = "
						+ isObjKey
						+ " and oiu.usr_key="
						+ getSqlText("usr_key");
				tcDataSet moOiuDS = new tcDataSet();
				moOiuDS.setQuery(getDataBase(), msOiuQuery);

				moOiuDS.executeQuery();

				int mnCount = moOiuDS.getInt("count");

				if (mnCount > 0) {
					String msRqoQuery = "";
					msRqoQuery =
						"select obi.request_key, usr_login, obj_name from obi obi, obj obj, usr usr"
							+ " where obi.obj_key=obj.obj_key and obi.obi_key="
							+ getSqlText("obi_key")
							+ " and usr.usr_key="
							+ getSqlText("usr_key");
					tcDataSet moRqoDS = new tcDataSet();
					moRqoDS.setQuery(getDataBase(), msRqoQuery);
					moRqoDS.executeQuery();

					String msErrMessage = "";

					// When the obi came from a request, the rejection reason is also added to that
					// request as a comment at data level 0; without a request key no comment is
					// written.
					if (!moRqoDS.isNull("request_key")) {
						String requestKey = moRqoDS.getString("request_key");
						String msObjName = moRqoDS.getString("obj_name");
						String msUsrLogin = moRqoDS.getString("usr_login");

						RequestComment requestComment = new RequestComment();

						// The key is parsed only when non-empty, so an empty value leaves the
						// comment without a numeric request key.
						if (null != requestKey && !"".equals(requestKey)) {
							long request_key = Long.parseLong(requestKey);
							requestComment.setRequestKey(request_key);
						}
						msErrMessage =
							"The Object "
								+ msObjName
								+ " could not be provisioned for User "
								+ msUsrLogin
								+ " because multiple instances are not allowed per user";
						requestComment.setRequestComment(msErrMessage);
						requestComment.setDataLevel(0L);
						requestComment.setCreatedOn(new Date());

						RequestService requestService = Platform.getService(RequestService.class);
						requestService.addRequestComment(requestKey, requestComment);
					}

					// handleError gets the message built above, or the empty text when the obi has
					// no request key.
					handleError("DOBJ.SCHTM_SYSVAL_ERROR", new String[] { msErrMessage }, new String[0]);
					return false;
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/isObjAllowed", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred checking multiplicity rule of Object." }, new String[0], e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/checkAllowMultiple"));
		return true;
	}

	private boolean setOstStatus() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/setOstStatus"));

		/**
		 * Set the initial status to Ready if all dependencies are fulfilled,
		 * otherwise to Waiting.
		 */
		try {

			// if reconciliation event simply go to Ready state
			if (ibReconciliationEvent) {
				setString("ost_key", (String) ihObjStatusKeys.get("Ready"));
				return true;
			}

			if (ibDependencyFulfilled) {
				setString("ost_key", (String) ihObjStatusKeys.get("Ready"));
			} else {
				setString("ost_key", (String) ihObjStatusKeys.get("Waiting"));
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/setOstStatus", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred setting initial status" }, new String[0], e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/setOstStatus"));
		return true;
	}

	public void provision() {
		/**
		 * Orders the provisioning process when the status is "Ready" and
		 * ORC_KEY is still empty.
		 */
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/provision"));
		// A set orc_key means a process was already ordered; because eventPostUpdate calls this on
		// every update, the check keeps a second process from being ordered.
		if (!getString("orc_key").trim().equals("")) {
			return;
		}

		// Callers can reach this public method without an insert or update event having run
		// init(), so the maps are loaded here when missing.
		if (ihObjStatusKeys == null) {
			init();
		}

		try {
			if (getString("ost_key").equals(ihObjStatusKeys.get("Ready"))) {
				// Ordering waits until the obi status equals tcOBI.getStatusFromCode(2); any other
				// obi status leaves the instance Ready with no process.
				if (!isObiStatus.equals(tcOBI.getStatusFromCode(2))) {
					return;
				}

				String msPkgKey = "";

				// use default process
				if (ibReconciliationEvent) {
					msPkgKey = getDefaultProcess();
				} else {

					// A provisioning process determination rule found by tcRuleEvaluator selects
					// the package through its rop row for this object; with no rule, the object's
					// default provisioning process is used.
					tcRuleEvaluator moRuleEvaluator = new tcRuleEvaluator(getDataBase());
					String msRulKey = moRuleEvaluator.findUserProvisioningProcessDeterminationRule(getSqlText("oiu_key"));
					if (msRulKey == null || msRulKey.equals("")) {
						msPkgKey = getDefaultProcess();
					} else {
						String msRopQuery = "select pkg_key from rop rop where rul_key=" + msRulKey + " and obj_key =" + isObjKey;
						tcDataSet moRopDS = new tcDataSet();
						moRopDS.setQuery(getDataBase(), msRopQuery);
						moRopDS.executeQuery();

						msPkgKey = moRopDS.getString("pkg_key");
					}

				}

				if (!msPkgKey.equals("")) {

					// Target 0, this object as reference, the reconciliation flag, the account and
					// any request key are set before ordering; orderPackageForUser returns the new
					// orc_key.
					tcOrderPackages moOrderPackages = new tcOrderPackages(getDataBase(), this);
					moOrderPackages.setOrcTarget(0);
					moOrderPackages.setOIReference(this);
					moOrderPackages.setReconciliationEvent(ibReconciliationEvent);
					moOrderPackages.setAccount(account);
					if (!isNull("request_key")) {
						moOrderPackages.setNewRequestKey(getString("request_key"));
					}

					String msOrcKey = moOrderPackages.orderPackageForUser(getSqlText("usr_key"), msPkgKey);

					String msOrcQuery = "select orc_key, orc_rowver from orc where orc_key = " + msOrcKey;

					tcDataSet moOrcDS = new tcDataSet();
					moOrcDS.setQuery(getDataBase(), msOrcQuery);
					moOrcDS.executeQuery();

					// A fresh copy is loaded through initialize() after ordering, so it sees a
					// status a process task may already have written, and both copies get the new
					// orc_key.
					tcOIU moOIU = new tcOIU(this, getString("oiu_key"), getByteArray("oiu_rowver"));

					moOIU.setString("orc_key", msOrcKey);
					setString("orc_key", msOrcKey);

					// An initial status set through setInitialOstKey replaces only a Ready status.
					// Without one, a Ready instance moves to Provisioning once a process is
					// ordered; a status a task of the process already set stays.
					if (isInitialOstKey != null && !isInitialOstKey.trim().equals("")) {
						if (moOIU.getString("ost_key").equals((String) ihObjStatusKeys.get("Ready"))) {
							moOIU.setString("ost_key", isInitialOstKey);
							setString("ost_key", isInitialOstKey);
						}
					} else if (moOIU.getString("ost_key").equals((String) ihObjStatusKeys.get("Ready"))) {
						moOIU.setString("ost_key", (String) ihObjStatusKeys.get("Provisioning"));
						setString("ost_key", (String) ihObjStatusKeys.get("Provisioning"));
					} else {
						setString("ost_key", moOIU.getString("ost_key"));
					}

					// audit engine provide manual reason
					AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
					// The save is attributed to the logged in user as a Manual change; a user id
					// that does not parse as a long throws and is reported by the catch below.
					engine.pushReason("Manual", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));

					moOIU.save();

					engine.popReason();

				} else {
					// No package was found for the object, so the instance stays Ready with no
					// orc_key.
					logger.error(LoggerMessages.getMessage("NoProvProFndfortheObject", "tcOIU/provision"));
					handleError("DOBJ.OIU_PROV_PROCESS_NOT_FOUND", new String[] { "No Provisioning Process found for the object" }, new String[0]);
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/provision", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in Event Post Insert of the OIU object, contact system administrator." }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/provision"));
	}

	/**
	 * Collects one dependency entry per parent object and decides whether all are met. Parents are
	 * matched first against objects of the same request, then against the user's existing
	 * instances, and any parent still unmatched is added without a parent instance and leaves the
	 * dependency unmet.
	 */
	private boolean buildDependencyList(boolean hasParentAppInstance) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/buildDependencyList"));
		// no need to do if reconciliation event
		if (ibReconciliationEvent) {
			return true;
		}

		try {
			// Keyed by parent obj_key; a key is removed as soon as that parent is matched, so each
			// parent gets one entry.
			Hashtable moDependsOn = new Hashtable();
			for (int i = 0; i < ioParentObjectsDS.getRowCount(); i++) {
				ioParentObjectsDS.goToRow(i);
				moDependsOn.put(
					ioParentObjectsDS.getString("obd_parent_key"),
					ioParentObjectsDS.getString("obj_allow_multiple"));
			}

			String msReqKey = "";
			msReqKey = getString("request_key");

			ibDependencyFulfilled = true;
			ioDependencyList = new Vector();

			if (msReqKey != null && !msReqKey.trim().equals("")) {
				// look up in request to find parent
				String msReqObiQuery = "";

				// Lists every object of the same request, with this user's instance of it, if any,
				// and the launch flag of that instance's status.
				msReqObiQuery =
					"select oiu.oiu_key, ost.ost_launch_dependent, obj.obj_key, obi.obi_status"
						+ " from obj obj, obi obi left outer join oiu oiu on oiu.obi_key=obi.obi_key and oiu.usr_key="
						+ getSqlText("usr_key")
						+ "left outer join ost ost on oiu.ost_key=ost.ost_key "
						+ "where obi.obj_key=obj.obj_key and obi.request_key=?";

				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDataBase(), msReqObiQuery);
				psUtil.setString(1, msReqKey);
				psUtil.execute();
				tcDataSet moReqObiDS = psUtil.getDataSet();

				for (int i = 0; i < moReqObiDS.getRowCount(); i++) {
					moReqObiDS.goToRow(i);

					String msParentOiuKey = moReqObiDS.getString("oiu_key");
					String msParentObjKey = moReqObiDS.getString("obj_key");
					String msParentObiStatus = moReqObiDS.getString("obi_status");
					String msLaunchDependent = moReqObiDS.getString("ost_launch_dependent");

					if (moDependsOn.containsKey(msParentObjKey)) {
						// A requested parent with no instance yet and an obi status equal to
						// tcOBI.getStatusFromCode(2) is left in the map, so the instance lookup
						// below can still match it.
						if (msParentOiuKey.trim().equals("") && msParentObiStatus
							.trim()
							.equalsIgnoreCase(tcOBI.getStatusFromCode(2))) {
							// object instance not provisioned
						} else {
							// An empty flag, as for a requested parent with no instance, does not
							// block; only a status whose flag is set to something other than "1"
							// does.
							if (!msLaunchDependent.trim().equals("")
								&& !msLaunchDependent.trim().equals("1")) {
								ibDependencyFulfilled = false;
							}

							oudDataHolder moOUD = new oudDataHolder(msParentObjKey);

							// mark parent
							if (!msParentOiuKey.trim().equals("")) {
								moOUD.setParentKey(msParentOiuKey);
							}

							// Entries from the request carry the request key; the parent instance
							// key is set only when one exists, otherwise updateDependecyList of
							// the parent fills it in later.
							moOUD.setREQKey(msReqKey);

							ioDependencyList.add(moOUD);
							moDependsOn.remove(msParentObjKey);
						}
					}
				}
			}

			// if not all parent objects are available look at OIU

			if (!moDependsOn.isEmpty()) {

				String msObiQuery = null;
				// Looks at the user's instances whose process is not in the Cancelled bucket, or
				// that have no process; with a parent app instance, only its Primary accounts
				// count.
				msObiQuery =
					"select oiu.oiu_key, ost.ost_launch_dependent, obj.obj_key, orc.orc_status "
						+ "from obi obi, obj obj, ost ost, oiu oiu left outer join orc orc on oiu.orc_key=orc.orc_key "
						+ "left outer join sta sta on sta.sta_status=orc.orc_status where obi.obj_key=obj.obj_key "
						+ "and (sta.sta_bucket != 'Cancelled' or sta.sta_status is null) "
						+ "and ost.ost_key=oiu.ost_key and obi.obi_key=oiu.obi_key and oiu.usr_key="
						+ getSqlText("usr_key");

				if (hasParentAppInstance) {
					msObiQuery =
						msObiQuery
							+ " and oiu.app_instance_key="
							+ parentAppInstanceKey
							+ " and upper(oiu.account_type)='PRIMARY'";
				}

				tcDataSet moObiDS = new tcDataSet();
				moObiDS.setQuery(getDataBase(), msObiQuery);
				moObiDS.executeQuery();

				for (int i = 0; i < moObiDS.getRowCount(); i++) {
					moObiDS.goToRow(i);

					String msParentOiuKey = moObiDS.getString("oiu_key");
					String msParentObjKey = moObiDS.getString("obj_key");
					String msLaunchDependent = moObiDS.getString("ost_launch_dependent");

					// When the user has several instances of one parent object, the first row
					// wins, since the key is removed from the map right after.
					if (moDependsOn.containsKey(msParentObjKey)) {
						// parent object instance found... check
						// for launch dependent
						if (!msLaunchDependent.trim().equals("1")) {
							ibDependencyFulfilled = false;
						}

						oudDataHolder moOUD = new oudDataHolder(msParentObjKey);
						moOUD.setParentKey(msParentOiuKey);
						ioDependencyList.add(moOUD);
						moDependsOn.remove(msParentObjKey);
					}
				}
			}

			// if objects still not in list, put them now
			if (!moDependsOn.isEmpty()) {
				// not all parents are found
				ibDependencyFulfilled = false;

				// Example: a child depending on objects 5 and 7, whose user holds a Provisioned
				// instance of 5 with launch flag "1" and nothing of 7, gets an entry with a parent
				// instance for 5, a bare entry for 7, and starts Waiting.
				Enumeration moParentObjects = moDependsOn.keys();

				while (moParentObjects.hasMoreElements()) {
					String msParentObjKey = (String) moParentObjects.nextElement();
					oudDataHolder moOUD = new oudDataHolder(msParentObjKey);
					ioDependencyList.add(moOUD);
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/eventPostUpdate", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred updating dependency list of object instance." }, new String[0], e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/buildDependencyList"));
		return true;
	}

	/**
	 * Clears ibDependencyFulfilled when none of the parent objects has a non-revoked instance for
	 * this user; one such instance of any parent leaves the flag as it was. Reconciliation events
	 * and objects without parents skip the query.
	 */
	private boolean isParentProvisioned(boolean hasParentAppInstance) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/isParentProvisioned"));
		if (ibReconciliationEvent) {
			return true;
		}
		try {
			Hashtable moDependsOn = new Hashtable();
			for (int i = 0; i < ioParentObjectsDS.getRowCount(); i++) {
				ioParentObjectsDS.goToRow(i);
				moDependsOn.put(
					ioParentObjectsDS.getString("obd_parent_key"),
					ioParentObjectsDS.getString("obj_allow_multiple"));
			}

			if (!moDependsOn.isEmpty()) {

				// validate whether the parent resources are provisioned
				String msReqObiOstQuery =
					"SELECT oiu.oiu_key, oiu.usr_key, ost.ost_launch_dependent, obj.obj_key, obj.OBJ_NAME, ost.OST_STATUS "
						+ " FROM obj obj, obd obd, oiu oiu, ost ost, obi obi  WHERE obd.obd_parent_key=obj.obj_key"
						+ " AND obd.obd_child_key="
						+ isObjKey
						+ " AND oiu.ost_key = ost.ost_key AND oiu.obi_key = obi.obi_key "
						+ " And obi.obj_key = obj.obj_key AND ost.ost_status != 'Revoked' "
						+ " AND oiu.usr_key = "
						+ getSqlText("usr_key");

				// With a parent app instance, only Primary accounts of that app instance are
				// counted.
				if (hasParentAppInstance) {
					msReqObiOstQuery =
						msReqObiOstQuery
							+ " AND oiu.app_instance_key = "
							+ parentAppInstanceKey
							+ " AND upper(oiu.account_type)='PRIMARY'";
				}

				tcDataSet moReqObiOstDS = new tcDataSet();
				moReqObiOstDS.setQuery(getDataBase(), msReqObiOstQuery);
				moReqObiOstDS.executeQuery();
				if (moReqObiOstDS.getRowCount() == 0) {
					ibDependencyFulfilled = false;
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/isParentProvisioned", e.getMessage()), e);
			handleError(
				"DOBJ.GEN_ERROR",
				new String[] { "Error occurred finding parent resource instance provisoning status." },
				new String[0],
				e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/isParentProvisioned"));
		return true;
	}

	/**
	 * Writes each entry from buildDependencyList as a tcOUD row for this oiu_key, created with an
	 * empty row version, adding the parent instance key and request key where the entry has them.
	 */
	private void createDependencyList() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/createDependencyList"));
		// no op for reconciliation event
		if (ibReconciliationEvent) {
			return;
		}
		try {
			for (int i = 0; i < ioDependencyList.size(); i++) {
				oudDataHolder moOUDHolder = (oudDataHolder) ioDependencyList.elementAt(i);
				String msParentObjKey = moOUDHolder.getOBJKey();
				tcOUD moOUD = new tcOUD(this, getString("oiu_key"), msParentObjKey, new byte[0]);

				if (moOUDHolder.hasParentKey()) {
					moOUD.setString("oud_parent_oiu_key", moOUDHolder.getParentKey());
				}
				if (moOUDHolder.hasRequestKey()) {
					moOUD.setString("request_key", moOUDHolder.getRequestKey());
				}

				moOUD.save();
			}
			// Runs after this instance's own rows are saved: the user's other instances whose
			// dependency on this object still has no parent get this oiu_key as their parent.
			updateDependecyList();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/createDependencyList", e.getMessage()), e);
			handleError("DOBJ.OIU_DEPENDENCY_LIST_ERROR", new String[] { "Error occurred updating dependency list of object instance." }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/createDependencyList"));
	}

	public void handleLaunchProcess() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/handleLaunchProcess"));
		// An instance that already has a process is left alone; only waiting instances are moved
		// to Ready, so one revoked while it waited stays revoked (its held orchestration ends).
		if (!getString("orc_key").trim().equals("")) {
			return;
		}
		// init() is needed because this method runs on fresh copies built in checkLaunchDependent,
		// which have not been through any event.
		init();
		if (!getString("ost_key").equals(ihObjStatusKeys.get("Waiting"))) {
			invokePendingEventHandler();
			return;
		}
		try {
			// Reads the launch flag of each parent instance's current status; a dependency row
			// with no parent instance has no flag of "1" and blocks the launch.
			String msOiuQuery = "select oud.obj_key, oud.oud_parent_oiu_key, ost.ost_launch_dependent from oud "
					+ "left outer join oiu oiu on oud.oud_parent_oiu_key=oiu.oiu_key "
					+ "left outer join ost ost on oiu.ost_key=ost.ost_key where oud.oiu_key=" + getSqlText("oiu_key");
			tcDataSet moParentDS = new tcDataSet();
			moParentDS.setQuery(getDataBase(), msOiuQuery);
			moParentDS.executeQuery();
			// An instance with no dependency rows counts as launchable. Example: parents with
			// flags "1" and "0" stop at the second row, and the instance stays Waiting.
			boolean mbLaunch = true;

			for (int j = 0; j < moParentDS.getRowCount(); j++) {
				moParentDS.goToRow(j);
				if (!moParentDS.getString("ost_launch_dependent").equals("1")) {
					mbLaunch = false;
					break;
				}
			}

			if (!mbLaunch) {
				return;
			}
			// Ready with no orc_key is what provision() needs, which eventPostUpdate runs on
			// update; the save below is attributed to the logged in user as Manual.
			setString("ost_key", (String) ihObjStatusKeys.get("Ready"));

			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			engine.pushReason("Manual", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));

			save();

			engine.popReason();

		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/handleLaunchProcess", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred determining dependency status" }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/handleLaunchProcess"));
	}

	/**
	 * Two separate try blocks: a failure loading the object row is reported but does not stop the
	 * status maps from being built.
	 */
	private void init() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/init"));
		try {
			String msObjQuery = "select obj.obj_key, obj_allow_multiple, obi_status from obj obj, obi obi where obj.obj_key=obi.obj_key and obi.obi_key="+getSqlText("obi_key");
			tcDataSet moObjDS = new tcDataSet();
			moObjDS.setQuery(getDataBase(), msObjQuery);
			moObjDS.executeQuery();

			// Kept as SQL text because it is concatenated into later queries, starting with the
			// obd lookup just below.
			isObjKey = moObjDS.getSqlText("obj_key");
			isAllowMultiple = moObjDS.getString("obj_allow_multiple");
			isObiStatus = moObjDS.getString("obi_status");

			String msObdQuery = "select obd_parent_key, obj_allow_multiple from obd obd, obj obj "
					+ "where obd.obd_parent_key=obj.obj_key and obd_child_key=" + isObjKey;

			ioParentObjectsDS = new tcDataSet();
			ioParentObjectsDS.setQuery(getDataBase(), msObdQuery);
			ioParentObjectsDS.executeQuery();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/init", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in init() method of the OIU object, contact system administrator." }, new String[0], e);
		}

		try {

			ihObjStatusKeys = new HashMap();
			ihObjStatusLaunchDependents = new HashMap();
			// Status rows come from the obi's object; if two rows share a status name, the later
			// one wins in ihObjStatusKeys.
			String msOstQuery = "select ost_launch_dependent, ost_key, ost_status from ost ost, obi obi where ost.obj_key=obi.obj_key and obi.obi_key="+getSqlText("obi_key");
			tcDataSet moOstDS = new tcDataSet();
			moOstDS.setQuery(getDataBase(), msOstQuery);
			moOstDS.executeQuery();

			for (int i = 0; i < moOstDS.getRowCount(); i++) {
				moOstDS.goToRow(i);
				ihObjStatusKeys.put(moOstDS.getString("ost_status"), moOstDS.getString("ost_key"));
				ihObjStatusLaunchDependents.put(moOstDS.getString("ost_key"), moOstDS.getString("ost_launch_dependent"));
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/init", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in init() method of the OIU object, contact system administrator." }, new String[0], e);
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/init"));
	}

	private void setServiceAccountFlag() {
		// set service account flag to 0 if empty
		if (isNull("oiu_serviceaccount")) {
			setString("oiu_serviceaccount", "0");
		}
	}

	/**
	 * When the status differs from getCurrentString and the new status's launch flag is "1", runs
	 * handleLaunchProcess on every instance of the same user that lists this instance as its
	 * parent.
	 */
	private void checkLaunchDependent() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/checkLaunchDependent"));
		if (ibReconciliationEvent) {
			return;
		}
		if (getString("ost_key").equals(getCurrentString("ost_key"))) {
			return;
		}

		String msOstKey = getString("ost_key");
		if (msOstKey.equals("")) {
			return;
		}

		boolean mbLaunchDependent = false;
		String msLaunchDependent = (String) ihObjStatusLaunchDependents.get(msOstKey);

		if (msLaunchDependent != null && msLaunchDependent.equals("1")) {
			// launch dependent object
			try {
				logger.info(" msLaunchDependent   :"+msLaunchDependent+"oiu_key  :"+getString("oiu_key")+"   usr_key  :"+getString("usr_key"));
				  
				String msOiuQuery = "select oiu.oiu_key, oiu.oiu_rowver from oiu oiu, oud oud where oiu.oiu_key=oud.oiu_key and oud.oud_parent_oiu_key="
														+ getSqlText("oiu_key")
														+ " and oiu.usr_key="
														+ getSqlText("usr_key");

				tcDataSet moOiuDS = new tcDataSet();
				moOiuDS.setQuery(getDataBase(), msOiuQuery);
				moOiuDS.executeQuery();
				// No dependent points at this instance yet, so dependents of this object whose
				// parent link is still null are claimed now; the loop below still walks the
				// earlier empty result, so nothing is launched in this call.
				if(moOiuDS.getRowCount()==0 )
				{
					logger.info(" Column oud_parent_oiu_key is Null due to race condtion. Updating to launch dependent resource.");
					updateDependecyList();
				}
				for (int i = 0; i < moOiuDS.getRowCount(); i++) {
					moOiuDS.goToRow(i);

					// Each dependent is reloaded with its own key and row version and checks all
					// of its own parents before moving to Ready.
					tcOIU moOIU = new tcOIU(this, moOiuDS.getString("oiu_key"), moOiuDS.getByteArray("oiu_rowver"));
					moOIU.handleLaunchProcess();
				}

			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/checkLaunchDependent", e.getMessage()), e);
				handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in Event Post Insert of the OIU object, contact system administrator." }, new String[0], e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/checkLaunchDependent"));
	}

	/*
	 Launches dependent Disable/Enabled/Revoked process. 
	 */
	private void checkLaunchDependentDER() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/checkLaunchDependentDER"));
		if (ibReconciliationEvent) {
			return;
		}
		// Provisioned is left to checkLaunchDependent and the Provisioned follow-up in
		// eventPostUpdate; only other status changes are passed on here.
		if (getString("ost_key").equals(getCurrentString("ost_key"))
				|| getString("ost_key").equals(ihObjStatusKeys.get("Provisioned"))) {
			return;
		}

		String msOstKey = getString("ost_key");
		if (msOstKey.equals("")) {
			return;
		}

		String msLaunchDependent = (String) ihObjStatusLaunchDependents.get(msOstKey);

		if (msLaunchDependent != null && msLaunchDependent.equals("1")) {
			// launch dependent object
			try {
				// Revoked dependents are skipped, so a revoked child is not touched by a later
				// enable or disable of its parent.
				String msOiuQuery = "select oiu.oiu_key, oiu.oiu_rowver from oiu oiu, oud oud, ost ost where oiu.oiu_key=oud.oiu_key and oud.oud_parent_oiu_key="
														+ getSqlText("oiu_key")
														+ " and oiu.usr_key="
														+ getSqlText("usr_key")
														+ " and oiu.ost_key=ost.ost_key and upper(ost.ost_status)<>'REVOKED'";

				tcDataSet moOiuDS = new tcDataSet();
				moOiuDS.setQuery(getDataBase(), msOiuQuery);
				moOiuDS.executeQuery();

				for (int i = 0; i < moOiuDS.getRowCount(); i++) {
					moOiuDS.goToRow(i);

					tcOIU moOIU = new tcOIU(this, moOiuDS.getString("oiu_key"), moOiuDS.getByteArray("oiu_rowver"));
					logger.debug("Handling launch dependent disable/enable/revoke for oiu_key: " + moOiuDS.getString("oiu_key"));
					// Each dependent decides from all of its parents whether to revoke, disable or
					// enable itself.
					moOIU.handleLaunchProcessDER();

				}

			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/checkLaunchDependentDER", e.getMessage()), e);
				handleError("DOBJ.GEN_ERROR",
						new String[] { "Error occurred in Event Post Update of the OIU object, contact system administrator." },
						new String[0], e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/checkLaunchDependentDER"));
	}

	/*
	 Sets the child resource to Waiting when a parent is neither Enabled nor Provisioned.
	 Returns true when the child must not be enabled.
	 */
	private boolean checkLaunchDependentChild(boolean callFromEnableOI) {
		// init() runs before anything else, even for reconciliation events, so the status maps are
		// current for the tests below.
		init();
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/checkLaunchDependentChild"));
		if (ibReconciliationEvent) {
			return true;
		}
		
		// Provisioned and empty statuses report true with no query. Example: enableObjectInstance
		// on a Provisioned instance gets true here and returns true without starting any enable
		// process.
		if (getString("ost_key").equals(ihObjStatusKeys.get("Provisioned"))) {
			return true;
		}

		String msOstKey = getString("ost_key");
		if (msOstKey.equals("")) {
			return true;
		}

		try {
			String msOiuQuery = "select oud.oud_parent_oiu_key, oiu.oiu_rowver from oiu oiu, oud oud where oiu.oiu_key=oud.oiu_key and oiu.oiu_key="
														+ getSqlText("oiu_key")
														+ " and oiu.usr_key="
														+ getSqlText("usr_key");

			tcDataSet moOiuDS = new tcDataSet();
			moOiuDS.setQuery(getDataBase(), msOiuQuery);
			moOiuDS.executeQuery();
			String parentStatus = "";
			// Outside an enable, a Revoked or Disabled child with at least one dependency row is
			// left as it is.
			if (!callFromEnableOI && moOiuDS.getRowCount() > 0
					&& (msOstKey.equals(ihObjStatusKeys.get("Revoked")) || msOstKey.equals(ihObjStatusKeys.get("Disabled")))) {
				return true;
			}
			for (int i = 0; i < moOiuDS.getRowCount(); i++) {
				moOiuDS.goToRow(i);
				String parentOiuKey = moOiuDS.getString("oud_parent_oiu_key");
				String parentOiuQuery = "select oiu.oiu_key, oiu.oiu_rowver, ost.ost_status from "
					+  " oiu oiu, ost ost where oiu.ost_key=ost.ost_key and oiu.oiu_key = ?";
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDataBase(), parentOiuQuery);
				psUtil.setString(1, parentOiuKey);
				psUtil.execute();
				tcDataSet oiuDS = psUtil.getDataSet();
				parentStatus = oiuDS.getString("ost_status");
				// The first parent that is neither Enabled nor Provisioned sends this instance
				// back to Waiting, saved only if it is not Waiting already, and blocks enabling.
				// Example: an Enabled child whose parent is Disabled moves to Waiting.
				if (!"Enabled".equals(parentStatus) && !"Provisioned".equals(parentStatus)) {
					if (!getString("ost_key").equals(ihObjStatusKeys.get("Waiting"))) {
						logger.debug("Setting status to Waiting oiu_key: " + getString("oiu_key"));
						setString("ost_key", (String) ihObjStatusKeys.get("Waiting"));
						save();
					}
					return true;
				}
			}

		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/checkLaunchDependentChild", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR",
					new String[] { "Error occurred in Event Post Update of the OIU object, contact system administrator." },
					new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/checkLaunchDependentChild"));
		// No dependency rows, or only Enabled or Provisioned parents, allow enabling.
		return false;
	}
	
	/**
	 * Looks up the parent of this instance's app instance; true only when one exists with a
	 * positive key, which stays in parentAppInstanceKey for the dependency queries.
	 */
	private boolean hasParentAppInstance() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/hasParentAppInstance"));
		boolean retValue = false;
		long appInstanceKey = 0;

		// An app instance key of zero or less means no parent app instance and no query.
		appInstanceKey = getLong("APP_INSTANCE_KEY");
		if (appInstanceKey > 0) {
			try {
				String parentAppInstQry = "select app_instance_parent_key from app_instance where app_instance_key=" + appInstanceKey;
				tcDataSet moAppInstDS = new tcDataSet();
				moAppInstDS.setQuery(getDataBase(), parentAppInstQry);
				moAppInstDS.executeQuery();
				if (moAppInstDS.getRowCount() > 0) {
					moAppInstDS.goToRow(0);
					parentAppInstanceKey = moAppInstDS.getLong("app_instance_parent_key");
				}
				if (parentAppInstanceKey > 0) {
					retValue = true;
				}

			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/hasParentAppInstance", e.getMessage()), e);
				handleError("DOBJ.GEN_ERROR",
						new String[] { "Error occurred in hasParentAppInstance() method of the OIU object, contact system administrator." },
						new String[0], e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/hasParentAppInstance"));
		return retValue;
	}

	/*
	 This method handles launch setting the enable/disable/revoke to child, on parent's disable/enable/revoke.
	 */
	public void handleLaunchProcessDER() {

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/handleLaunchProcessDER"));
		// init() loads the status maps for this fresh copy built in checkLaunchDependentDER.
		init();

		try {
			String msOiuQuery = "select oud.obj_key, oud.oud_parent_oiu_key, ost.ost_status as parent_ost, ost.ost_launch_dependent from oud "
													+
													"left outer join oiu oiu on oud.oud_parent_oiu_key=oiu.oiu_key "
													+
													"left outer join ost ost on oiu.ost_key=ost.ost_key where oud.oiu_key="
													+ getSqlText("oiu_key");
			tcDataSet moParentDS = new tcDataSet();
			moParentDS.setQuery(getDataBase(), msOiuQuery);
			moParentDS.executeQuery();
			boolean mbLaunch = true;
			String parentOstStatus = "";
			// parentOstStatus keeps the last non-Provisioned parent status seen; a flag other than
			// "1" on any parent's current status stops the loop and nothing changes. Example:
			// parents Provisioned and Disabled, both with flag "1", yield "Disabled" and the child
			// is disabled.
			for (int j = 0; j < moParentDS.getRowCount(); j++) {
				moParentDS.goToRow(j);
				if (!"Provisioned".equals(moParentDS.getString("parent_ost"))) {
					parentOstStatus = moParentDS.getString("parent_ost");

				}
				if (!moParentDS.getString("ost_launch_dependent").equals("1")) {
					mbLaunch = false;
					break;
				}
			}

			if (!mbLaunch) {
				return;
			}

			// audit engine provide manual reason
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			engine.pushReason("Manual", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));

			// Each action runs only when the child is not already in that state; the Enabled case
			// also sets ibLaunchDependent so enableObjectInstance accepts a child that is not
			// Disabled.
			if (parentOstStatus.equals("Revoked") && !getString("ost_key").equals(ihObjStatusKeys.get("Revoked"))) {
				logger.debug("tcOIU/handleLaunchProcessDER: Revoking the child object since parent is Revoked");
				revokeObjectInstance();

			} else if (parentOstStatus.equals("Disabled") && !getString("ost_key").equals(ihObjStatusKeys.get("Disabled"))) {
				logger.debug("tcOIU/handleLaunchProcessDER: Disabling the child object since parent is Disabled");
				disableObjectInstance();
			} else if (parentOstStatus.equals("Enabled") && !getString("ost_key").equals(ihObjStatusKeys.get("Enabled"))) {
				logger.debug("tcOIU/handleLaunchProcessDER: Enabling the child object since parent is Enabled");
				ibLaunchDependent = true;
				enableObjectInstance();
			}
			engine.popReason();

		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/handleLaunchProcessDER", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred determining dependency status" }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/handleLaunchProcessDER"));

	}

	/**
	 * Returns the pkg_key of the object's Provisioning process marked pkg_obj_default=1, read
	 * through the ProcessDefinition cache with the query text as key; a failure is reported and
	 * the empty key comes back, which provision() treats as no process found.
	 */
	private String getDefaultProcess() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/getDefaultProcess"));
		String msPkgKey = "";
		try {
			String msPkgQuery = "select pkg_key from pkg pkg where pkg_type='Provisioning'  and pkg_obj_default=1 and obj_key = "+isObjKey;
			tcDataSet moPkgDS = CacheUtil.getSetCachedQuery(this.getDataBase(), msPkgQuery, msPkgQuery, "ProcessDefinition");

			msPkgKey = moPkgDS.getString("pkg_key");
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/getDefaultProcess", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while getDefaultProcess, contact system administrator." }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/getDefaultProcess"));
		return msPkgKey;
	}

	/**
	 * Takes effect only if set before provision() orders the process, and then only to replace a
	 * Ready status.
	 */
	public void setInitialOstKey(String psOstKey) {
		isInitialOstKey = psOstKey;
	}

	/**
	 * Enables this object instance without a request key.
	 */
	public boolean enableObjectInstance() {
		return enableObjectInstance(null);
	}

	/**
	 * The child check comes first, and a true result returns true without enabling anything. Then
	 * an ordered process and, unless launched as a dependent, a Disabled status are required
	 * before the enable process starts.
	 */
	public boolean enableObjectInstance(String psReqKey) {
		boolean cannotEnable = checkLaunchDependentChild(true);
		if (cannotEnable) {
			return true;
		}

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/enableObjectInstance"));
		try {
			String msOrcKey = getString("orc_key");
			if (msOrcKey.trim().equals("")) {
				logger.error(LoggerMessages.getMessage("provnotinitiatedyet", "tcOIU/enableObjectInstance"));
				handleError(
						"DOBJ.OIU_PROV_NOT_INITIATED_YET",
						new String[] { "Cannot enable object instance as provisioning not initiated yet." },
						new String[0]);
				return false;
			}

			// Validate current status..
			// only a disabled instance can be enabled, unless launched as dependent
			tcDataSet moDS = new tcDataSet();
			moDS.setQuery(getDataBase(), "select ost_status from ost where ost_key=" + getSqlText("ost_key"));
			moDS.executeQuery();

			if (!ibLaunchDependent && !moDS.getString("ost_status").equalsIgnoreCase("Disabled")) {
				logger.error(LoggerMessages.getMessage("OBJCANNOTBEENABLED", "tcOIU/enableObjectInstance"));
				handleError(
						"DOBJ.OIU_OBJ_NOT_DISABLED_YET",
						new String[] { "Cannot enable object instance as it is not disabled." },
						new String[0]);
				return false;
			}
			// reset launch dependent flag
			ibLaunchDependent = false;

			tcProcessUtilities moUtil = new tcProcessUtilities(this);
			// A false result is turned into an error from the first recorded error, else the first
			// rejection; a false result with neither still returns true.
			boolean mbRes = moUtil.startEnableProcess(this, psReqKey);

			if (!mbRes) {
				tcError[] maoErrors = getErrors();
				if (maoErrors.length > 0) {
					logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcOIU/enableObjectInstance"));
					handleError(
							maoErrors[0].isCode,
							new String[] { "Error occurred while enabling an object instance." },
							new String[0]);
					return false;
				}

				tcError[] maoRejections = getRejections();
				if (maoRejections.length > 0) {
					logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcOIU/enableObjectInstance"));
					handleError(
							maoRejections[0].isCode,
							new String[] { "Error occurred while enabling an object instance." },
							new String[0]);
					return false;
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/enableObjectInstance", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred enabling an object instance." }, new String[0], e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("leftMethodDebug", "tcOIU/enableObjectInstance"));
		return true;

	}

	/**
	 * Sets the status named by status directly and saves it under a Reconciliation reason carrying
	 * rceKey, without starting any process; an instance already Disabled or Enabled that is asked
	 * for the same status returns true with no save.
	 */
	public boolean setOIUStatusThroughRecon(String status, long rceKey) {

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/setOIUStatusThroughRecon"));

		try {
			String msOrcKey = getString("orc_key");
			if (msOrcKey.trim().equals("")) {
				logger.error(LoggerMessages.getMessage("Objinsstatuscannotbeset", "tcOIU/setOIUStatusThroughRecon"));
				handleError(
						"DOBJ.OIU_PROV_NOT_INITIATED_YET",
						new String[] { "Cannot set status of object instance as provisioning not initiated yet." },
						new String[0]);
				return false;
			}

			// Validate current status.
			tcDataSet moDS = new tcDataSet();
			moDS.setQuery(getDataBase(), "select ost_status from ost where ost_key=" + getSqlText("ost_key"));
			moDS.executeQuery();

			if (moDS.getString("ost_status").equalsIgnoreCase("Disabled") && status.equalsIgnoreCase("Disabled")) {
				logger.warn(LoggerMessages.getMessage("ObjInsisalreadyDisabled", "tcOIU/setOIUStatusThroughRecon"));
				return true;
			}

			if (moDS.getString("ost_status").equalsIgnoreCase("Enabled") && status.equalsIgnoreCase("Enabled")) {
				logger.warn(LoggerMessages.getMessage("ObjInsisalreadyEnabled", "tcOIU/setOIUStatusThroughRecon"));
				return true;
			}

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			// The status is looked up by name among the statuses of this instance's object.
			psUtil.setStatement(getDataBase(), "select ost.ost_key from ost ost, obi obi where ost.obj_key=obi.obj_key and obi.obi_key=? and ost.ost_status=?");
			psUtil.setString(1, getString("obi_key"));
			psUtil.setString(2, status);
			psUtil.execute();
			tcDataSet ds = psUtil.getDataSet();

			// The name has to match one of this object's statuses; no match is an error and
			// nothing is saved. Example: "Revoked" looks up the object's Revoked ost_key.
			if (ds.getRowCount() <= 0) {
				logger.error(LoggerMessages.getMessage("Untosetoiustatus", "tcOIU/setOIUStatusThroughRecon"));
				handleError("DOBJ.GEN_ERROR", new String[] { "Unable to set the OIU status." }, new String[0]);
				return false;
			}
			ds.goToRow(0);
			String ostKey = ds.getSqlText("ost_key");
			setString("ost_key", ostKey);

			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			engine.pushReason("Reconciliation", rceKey);

			save();

			engine.popReason();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/setOIUStatusThroughRecon", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred enabling an object instance." }, new String[0], e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/setOIUStatusThroughRecon"));
		return true;

	}

	public boolean disableObjectInstance() {
		return disableObjectInstance(null);
	}

	/**
	 * Unlike the reconciliation path, an already Disabled instance is an error here; otherwise the
	 * disable process starts with the optional request key.
	 */
	public boolean disableObjectInstance(String psReqKey) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/disableObjectInstance"));
		try {
			String msOrcKey = getString("orc_key");
			if (msOrcKey.trim().equals("")) {
				logger.error(LoggerMessages.getMessage("Objinscanotbedisabled", "tcOIU/disableObjectInstance"));
				handleError(
						"DOBJ.OIU_PROV_NOT_INITIATED_YET",
						new String[] { "Cannot disable object instance as provisioning not initiated yet." },
						new String[0]);
				return false;
			}

			tcDataSet moDS = new tcDataSet();
			moDS.setQuery(getDataBase(), "select ost_status from ost where ost_key=" + getSqlText("ost_key"));
			moDS.executeQuery();

			if (moDS.getString("ost_status").equalsIgnoreCase("Disabled")) {
				logger.error(LoggerMessages.getMessage("ObjInsisalreadyDisabled", "tcOIU/disableObjectInstance"));
				handleError(
						"DOBJ.OIU_OBJ_ALREADY_DISABLED",
						new String[] { "Cannot disable object instance as it is already disabled." },
						new String[0]);
				return false;
			}

			tcProcessUtilities moUtil = new tcProcessUtilities(this);
			boolean mbRes = moUtil.startDisableProcess(this, psReqKey);

			// Same handling as enabling: first error, then first rejection, and true when the
			// utility fails without recording either.
			if (!mbRes) {
				tcError[] maoErrors = getErrors();
				if (maoErrors.length > 0) {
					logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcOIU/disableObjectInstance"));
					handleError(
							maoErrors[0].isCode,
							new String[] { "Error occurred while disabling an object instance." },
							new String[0]);
					return false;
				}

				tcError[] maoRejections = getRejections();
				if (maoRejections.length > 0) {
					logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcOIU/disableObjectInstance"));
					handleError(
							maoRejections[0].isCode,
							new String[] { "Error occurred while disabling an object instance." },
							new String[0]);
					return false;
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/disableObjectInstance", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred enabling an object instance." }, new String[0], e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/disableObjectInstance"));
		return true;
	}

	public boolean revokeObjectInstance() {
		return revokeObjectInstance(null);
	}

	/**
	 * Writes ost_key straight into the oiu row for the given user and instance with one SQL
	 * update, bypassing this data object's save and its events.
	 */
	public boolean revokeObjectInstanceForced(String userKey, String oiuKey, String ostKey) {
		PreparedStatementUtil pstmt = new PreparedStatementUtil();
		try {
			String msQuery = "update oiu set ost_key= ? where usr_key=? and oiu_key=?";
			pstmt.setStatement(getDataBase(), msQuery);
			pstmt.setString(1, ostKey);
			pstmt.setString(2, userKey);
			pstmt.setString(3, oiuKey);
			pstmt.executeUpdate(1);
			return true;
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/revokeObjectInstanceForced", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred revoking an object instance." }, new String[0], e);
			return false;
		}
	}

	/**
	 * Revokes without the disconnected flag.
	 */
	public boolean revokeObjectInstance(String psReqKey) {
		return revokeObjectInstance(psReqKey, false);
	}

	/**
	 * A Waiting instance without a process is revoked by the forced update, an already Revoked
	 * instance returns true, and any other case cancels the process through tcProcessUtilities
	 * with the disconnected flag passed through.
	 */
	public boolean revokeObjectInstance(String psReqKey, boolean disconnected) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/revokeObjectInstance"));
		try {
			String msOrcKey = getString("orc_key");
			// A waiting instance without a process is set to 'Revoked' directly
			String strUser = getSqlText("usr_key");
			String strOiuKey = getSqlText("oiu_key");
			
			tcDataSet moDS = new tcDataSet();
			moDS.setQuery(getDataBase(), "select ost_status, obj_key from ost where ost_key=" + getSqlText("ost_key"));
			moDS.executeQuery();
			String strStatus = moDS.getString("ost_status");

			// A Waiting instance has no process to cancel, so its OST_KEY is moved straight to the
			// object's Revoked status. This update bypasses the data object events, so the held
			// PROVISION orchestration of a dependent instance is ended here.
			if (msOrcKey.trim().equals("") && strStatus.trim().equalsIgnoreCase("Waiting")) {
				tcDataSet moDS1 = new tcDataSet();
				// The Revoked status is looked up for the same object as the current status.
				moDS1.setQuery(getDataBase(), "select ost_key from ost where ost_status='Revoked' and obj_key=" + moDS.getString("obj_key"));
				moDS1.executeQuery();
				String strOstKey = moDS1.getString("ost_key");
				if (!revokeObjectInstanceForced(strUser, strOiuKey, strOstKey)) {
					return false;
				}
				invokePendingEventHandler();
				return true;
			}

			if (moDS.getString("ost_status").equalsIgnoreCase("Revoked")) {
				logger.info(LoggerMessages.getMessage("Objalreadyrevoked", "tcOIU/revokeObjectInstance"));
				return true;
			}

			tcProcessUtilities moUtil = new tcProcessUtilities(this);
			// Error handling on a false result matches enabling and disabling.
			boolean mbRes = moUtil.cancelProcess(this, psReqKey, false,disconnected);

			if (!mbRes) {
				tcError[] maoErrors = getErrors();
				if (maoErrors.length > 0) {
					logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcOIU/revokeObjectInstance"));
					handleError(
						maoErrors[0].isCode,
						new String[] { "Error occurred revoking an object instance." },
						new String[0]);
					return false;
				}

				tcError[] maoRejections = getRejections();
				if (maoRejections.length > 0) {
					logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcOIU/revokeObjectInstance"));
					handleError(
							maoRejections[0].isCode,
							new String[] { "Error occurred revoking an object instance." },
							new String[0]);
					return false;
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/revokeObjectInstance", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred revoking an object instance." }, new String[0], e);
			return false;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/revokeObjectInstance"));
		return true;
	}

	/**
	 * Must be set before insert for the reconciliation shortcuts in the pre-insert checks, the
	 * initial status and provision() to apply.
	 */
	public void setReconciliationEvent(boolean pbValue) {
		ibReconciliationEvent = pbValue;
	}
	
	public void setReconciliationEventKey(String rceKey) {
		this.rceKey = rceKey;
	}
	
	public String getReconciliationEventKey() {
		return rceKey;
	}

	
	/**
	 * Holds one dependency entry between buildDependencyList and createDependencyList: the parent
	 * obj_key, the parent instance key when known, and request keys; each has-method treats null
	 * and blank values alike as absent.
	 */
	private class oudDataHolder {
		private String isOBJKey;
		private String isREQKey;
		private String isParentKey;
		private String requestKey;

		public oudDataHolder(String psOBJKey) {
			isOBJKey = psOBJKey;
		}
		public void setOBJKey(String psValue) {
			isOBJKey = psValue;
		}
		public String getOBJKey() {
			return isOBJKey;
		}
		public boolean hasOBJKey() {
			return (isOBJKey != null && !isOBJKey.trim().equals(""));
		}
		public void setREQKey(String psValue) {
			isREQKey = psValue;
		}
		public String getREQKey() {
			return isREQKey;
		}
		public boolean hasREQKey() {
			return (isREQKey != null && !isREQKey.trim().equals(""));
		}
		public void setParentKey(String psValue) {
			isParentKey = psValue;
		}
		public String getParentKey() {
			return isParentKey;
		}
		public boolean hasParentKey() {
			return (isParentKey != null && !isParentKey.trim().equals(""));
		}

		public void setRequestKey(String requestKey) {
			this.requestKey = requestKey;
		}

		public String getRequestKey() {
			return requestKey;
		}
		public boolean hasRequestKey() {
			return (requestKey != null && !requestKey.trim().equals(""));
		}
	}
	
	/**
	 * Copies the account's valid from and valid to dates onto oiu_prov_start_date and
	 * oiu_prov_end_date and stores the temporal grant status worked out from the account id and
	 * those dates; a failing lookup is ignored and the status field stays unset.
	 */
	protected void setAccount(Account account) {
		this.account = account;
		if (account != null) {
			if (account.getValidFromDate() != null) {
				// A null date leaves its column untouched.
				setDate("oiu_prov_start_date", new java.sql.Date(
						account.getValidFromDate().getTime()));
			}

			if (account.getValidToDate() != null) {
				setDate("oiu_prov_end_date", new java.sql.Date(account
						.getValidToDate().getTime()));
			}
			
			String temporalGrantAction = null;
			try {
				temporalGrantAction = APIUtils.getTemporalGrantStatus(getDataBase(),
						account.getAccountID(), account.getValidFromDate(),
						account.getValidToDate());
			} catch (Exception e) {
			}
			if (temporalGrantAction != null) {
				this.setString("OIU_TEMPORAL_GRANT_STATUS",
						temporalGrantAction);
			}
		}
	}

	// Sets this instance as parent of dependent instances whose parent is still missing
	private int updateDependecyList() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOIU/updateDependecyList"));
		int resultCount = 0;
		try {
			long appInstanceKey = 0;
			appInstanceKey = getLong("APP_INSTANCE_KEY");
			logger.info(" appInstanceKey : " + appInstanceKey);
			// The app_instance table is joined only when this instance has an app instance key,
			// for the filter added at the end.
			String msOudQry = "select oud.oiu_key, oud.obj_key, oud.oud_rowver from oud oud, obi obi, oiu oiu ";
			if (appInstanceKey > 0) {
				msOudQry += ",app_instance app_instance ";
			}
			// Selects the user's dependency rows that point at this instance's object but have no
			// parent instance yet.
			msOudQry += "where oud.obj_key=obi.obj_key and obi.obi_key=" + getSqlText("obi_key")
					+ " and oud.oud_parent_oiu_key is null and oud.oiu_key=oiu.oiu_key and oiu.usr_key=" + getSqlText("usr_key");

			String msReqKey = "";
			msReqKey = getString("request_key");
			// With a request key, rows from no request or from the same request match; without
			// one, only rows from no request match. The placeholder is added and bound only in the
			// first case.
			if (msReqKey != null && !msReqKey.trim().equals("")) {
				msOudQry += " and (oud.request_key is null or oud.request_key=?)";
			} else {
				msOudQry += " and oud.request_key is null";
			}
			// With an app instance, only dependents whose app instance has this one as parent are
			// claimed.
			if (appInstanceKey > 0) {
				msOudQry += " and app_instance.app_instance_key=oiu.app_instance_key and app_instance.app_instance_parent_key=" + appInstanceKey;
			}

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), msOudQry);
			if (msReqKey != null && !msReqKey.trim().equals("")) {
				psUtil.setString(1, msReqKey);
			}
			psUtil.execute();
			tcDataSet moOudDS = psUtil.getDataSet();
			logger.info("  msOudQry : " + msOudQry + "  \n Result Count  :" + moOudDS.getRowCount());
			resultCount = moOudDS.getRowCount();
			for (int i = 0; i < moOudDS.getRowCount(); i++) {
				moOudDS.goToRow(i);

				// Each claimed row is reloaded with its own row version and saved with this
				// oiu_key as parent. Example: a Waiting child with a row for object 5 and no
				// parent gets this instance's key once the user's object 5 instance is inserted.
				tcOUD moOUD = new tcOUD(this, moOudDS.getString("oiu_key"), moOudDS.getString("obj_key"), moOudDS.getByteArray("oud_rowver"));
				moOUD.setString("oud_parent_oiu_key", getString("oiu_key"));
				logger.info(" Updating oud_parent_oiu_key as : " + getString("oiu_key"));
				moOUD.save();
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/updateDependecyList", e.getMessage()), e);
			handleError("DOBJ.OIU_DEPENDENCY_LIST_ERROR", new String[] { "Error occurred updating dependency list of object instance."}, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/updateDependecyList"));
		return resultCount;
	}

	/**
	 * Disables a provisioned or enabled account that was provisioned by an
	 * access policy when its user is disabled.
	 */
	private void handleDisabledUsersAccount() {
		String disableOstKey = "";
		tcDataSet ds = null;
		// A row comes back only for a Provisioned or Enabled instance that has a pol_key and whose
		// user is Disabled; exactly one row triggers disabling, and this runs on every
		// post-update.
		String query =
			"select usr_status from usr, ost, oiu where usr.usr_key=oiu.usr_key and ost.ost_key=oiu.ost_key and ost.ost_status in ('Provisioned', 'Enabled') "
				+ " and pol_key is not null and usr_status='Disabled' and oiu.oiu_key=?";
		try {
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), query);
			psUtil.setString(1, getString("oiu_key"));
			psUtil.execute();
			tcDataSet disabledAccDS = psUtil.getDataSet();
			int rows = disabledAccDS.getRowCount();

			if (rows == 1) {
			   this.disableObjectInstance();
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/handleDisabledUsersAccount", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while disableing the account for a disabled user." }, new String[0], e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOIU/handleDisabledUsersAccount"));
		}
	}
}
