/*
 * Models one orc row as a data object and keeps its status consistent with the row's parent, its
 * sibling rows linked through pkd predecessor entries, its child rows and its own 'System
 * Validation' task in sch and osi. Inserts and updates pass through the event hooks inherited from
 * tcTableDataObj. The pre events fill key fields and derive a status from the parent and the
 * predecessors. The post events create or move tasks, cascade hold, suspend, cancel, reactivate or
 * activate down to the children, recompute the parent's status and recalculate dependents. Status
 * codes map to buckets through a static cache of sta that every instance shares, and instance
 * flags carry state from the pre events to the post events.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.dataobj.util.tcPrePopulateUtility;
import com.selmedor.xl.dataobj.util.tcProcessUtilities;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj._tcORCIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.iam.provisioning.vo.Account;

public class tcORC extends tcTableDataObj implements _tcORCIntfOperations {
	private static Logger logger = Logger.getLogger("Xellerate.Server");
	/**
	 * Static map from sta_status to its sta_bucket, trimmed and upper-cased. It is filled only by
	 * getStatusBucket, on the first call that finds it empty, and every instance reads the same
	 * map.
	 */
	private static Hashtable ihStatusBucket = new Hashtable();
	/**
	 * Checked only in autoDOBSave. A non-null value lets the process form be saved even when
	 * tos_autosave is not '1' and no request or policy applies.
	 */
	private Account account = null;

	/**
	 * Key values given to initialize or the setters. An empty string means the value was not
	 * given, and retrieveKeyValues copies each non-empty one into the row before insert.
	 */
	protected String isOrdKey;
	protected String isTosKey;
	protected String isPkgKey;
	protected String isTosInstanceKey;
	protected String isParentOrcKey;
	/**
	 * Bucket of the status being saved. checkParentORC and checkPredecessors set it before the
	 * write, and eventPostUpdate sets it again afterwards. The check methods compare it with the
	 * bucket of getCurrentString("orc_status") to detect a transition.
	 */
	protected String isStaBucket;
	/**
	 * True when checkParentORC, checkPredecessors or calculateDependentStatus changed orc_status.
	 * postUpdateSysVal uses it to pass the new status to the System Validation task, and it is
	 * cleared once that work or the post-insert task creation has run.
	 */
	private boolean statusSetByPredecessor = false;
	private Hashtable ihStatuses = new Hashtable(15);
	/**
	 * Set by setOrcTosInstanceKeyFromMap when no instance key could be derived. eventPostInsert
	 * then writes orc_key into orc_tos_instance_key, because that key value exists only after the
	 * insert.
	 */
	private boolean ibSetTosInstanceToOrcKey = false;
	/**
	 * Set through addDataTask and addFormTask. These flags gate insertAwaitingDataMilestone and
	 * insertAwaitingApprovalDataMilestone, so they must be set before the System Validation task
	 * is completed.
	 */
	private boolean ibAddDataTask = false;
	private boolean ibAddFormTask = false;
	/**
	 * Passed on to each task this object creates or saves. In completeSystemValidationMilestone it
	 * skips the status changes to the System Validation task and only inserts the non-conditional
	 * tasks.
	 */
	private boolean ibReconciliationEvent = false;
	private static Hashtable statusPriorities = null;
	private static Hashtable bucketPriorities = null;
	/**
	 * Optional object handed to each tcScheduleItem and to the form in autoDOBSave. When it is a
	 * tcOIU, its request_key and pol_key mark request-based or policy-based provisioning.
	 */
	private tcOIIntf ioOIObj = null;

	static {
		statusPriorities = null;
		bucketPriorities = null;
		// Priority tables in which a higher number wins. S ranks above R, then PX, X, P, W and C.
		// For buckets, CANCELLED outranks SUSPENDED, and REJECTED, WAITING and PENDING tie at 2
		// above COMPLETED. The methods below build local tables with the same values.
		statusPriorities = new Hashtable();
		statusPriorities.put("S", new Integer(7));
		statusPriorities.put("R", new Integer(6));
		statusPriorities.put("PX", new Integer(5));
		statusPriorities.put("X", new Integer(4));
		statusPriorities.put("P", new Integer(3));
		statusPriorities.put("W", new Integer(2));
		statusPriorities.put("C", new Integer(1));
		bucketPriorities = new Hashtable();
		bucketPriorities.put("CANCELLED", new Integer(4));
		bucketPriorities.put("SUSPENDED", new Integer(3));
		bucketPriorities.put("REJECTED", new Integer(2));
		bucketPriorities.put("WAITING", new Integer(2));
		bucketPriorities.put("PENDING", new Integer(2));
		bucketPriorities.put("COMPLETED", new Integer(1));
	}

	/**
	 * Sets only the table name, the key column and empty key fields. No creator is given and no
	 * row is initialized.
	 */
	public tcORC() {
		isTableName = "orc";
		isKeyName = "orc_key";
		isOrdKey = "";
		isTosKey = "";
		isPkgKey = "";
		isTosInstanceKey = "";
		isParentOrcKey = "";
	}

	/**
	 * Same defaults as the public no-argument constructor, but the object is tied to poCreator
	 * through the superclass.
	 */
	protected tcORC(tcOrbServerObject poCreator) {
		super(poCreator);
		isTableName = "orc";
		isKeyName = "orc_key";
		isOrdKey = "";
		isTosKey = "";
		isPkgKey = "";
		isTosInstanceKey = "";
		isParentOrcKey = "";
	}

	/**
	 * Delegates with an empty row version array.
	 */
	public tcORC(tcOrbServerObject poCreator, String psOrcKey, String psOrdKey,
			String psTosKey, String psPkgKey) {
		this(poCreator, psOrcKey, psOrdKey, psTosKey, psPkgKey, new byte[0]);
	}

	/**
	 * Sets the defaults and then initializes the row for psOrcKey, passing poOrcRowver on to
	 * tcTableDataObj.initialize. The other methods create children, parents and dependents through
	 * this constructor with empty order, tos and package keys, so those keys come from the stored
	 * row.
	 */
	public tcORC(tcOrbServerObject poCreator, String psOrcKey, String psOrdKey,
			String psTosKey, String psPkgKey, byte[] poOrcRowver) {
		super(poCreator);
		isTableName = "orc";
		isKeyName = "orc_key";
		isOrdKey = "";
		isTosKey = "";
		isPkgKey = "";
		isTosInstanceKey = "";
		isParentOrcKey = "";
		initialize(psOrcKey, psOrdKey, psTosKey, psPkgKey, poOrcRowver);
	}

	/**
	 * Same as initialize, under a second name.
	 */
	public void ORC_initialize(String psOrcKey, String psOrdKey,
			String psTosKey, String psPkgKey, byte[] poOrcRowver) {
		initialize(psOrcKey, psOrdKey, psTosKey, psPkgKey, poOrcRowver);
	}

	public void initialize(String psOrcKey, String psOrdKey, String psTosKey,
			String psPkgKey, byte[] poOrcRowver) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/initialize"));
		// The superclass receives only the orc key and the row version. The order, package and tos
		// keys stay in fields until retrieveKeyValues copies them into the row.
		super.initialize(psOrcKey, poOrcRowver);
		// A null key becomes "", so the later trim() calls in retrieveKeyValues need no null
		// check. For example, a null psOrdKey gives 1 != 1, which is false, so the field becomes
		// "".
		isOrdKey = (psOrdKey == null ? 1 : 0) != 1 ? psOrdKey : "";
		isPkgKey = (psPkgKey == null ? 1 : 0) != 1 ? psPkgKey : "";
		isTosKey = (psTosKey == null ? 1 : 0) != 1 ? psTosKey : "";
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/initialize"));
	}

	/**
	 * Read by retrieveKeyValues before insert. An empty value leaves orc_tos_instance_key to
	 * setOrcTosInstanceKeyFromMap.
	 */
	public void setTosInstanceKey(String psTosInstanceKey) {
		isTosInstanceKey = psTosInstanceKey;
	}

	/**
	 * Copied into orc_parent_key by retrieveKeyValues when it is non-empty and differs from the
	 * stored value.
	 */
	public void setParentOrcKey(String psORCKey) {
		isParentOrcKey = psORCKey;
	}

	/**
	 * Writes psStatus and saves only when it differs from the stored status, ignoring case and
	 * surrounding spaces. For example, a stored "p " and an argument "P" return true without a
	 * save. psStatus must not be null. A failed save returns false and reports
	 * DOBJ.ORC_STATUS_UPDATE_FAILED only if errors were collected.
	 */
	public boolean setOrderContentItemStatus(String psStatus) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/setOrderContentItemStatus"));
		if (getString("orc_status").trim().toUpperCase()
				.equals(psStatus.trim().toUpperCase()))
			return true;
		setString("orc_status", psStatus);
		if (!save()) {
			logger.error(LoggerMessages.getMessage("ORCstaupdatefailed",
					"tcORC/setOrderContentItemStatus"));
			tcError maoErrors[] = getErrors();
			if (maoErrors.length > 0)
				handleError("DOBJ.ORC_STATUS_UPDATE_FAILED", new String[] {
						isKeyValue, psStatus }, new String[0]);
			return false;
		} else {
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/setOrderContentItemStatus"));
			return true;
		}
	}

	/**
	 * Recomputes this row's status as a parent from two sources. The first is the buckets of
	 * required child orc rows, where orc_required_complete is null or 1. The second is the buckets
	 * of the sch tasks of this row whose mil has mil_required_complete 1. Each source yields one
	 * code, and the code with the higher priority is saved through
	 * setOrderContentItemStatus(String). Any exception reports DOBJ.SCHTM_ORC_STATUS_CHECK_FAILED
	 * and returns false.
	 */
	public boolean setOrderContentItemStatus() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/setOrderContentItemStatus"));
		getString("orc_key");
		try {
			// The children's status stays C when no child falls in a Suspended, Rejected,
			// Cancelled, Pending or Waiting bucket. For example, counts of Cancelled 1 and Pending
			// 2 give PX, while Cancelled 1 alone gives X.
			String msStatus = "C";
			StringBuffer qb = new StringBuffer(260);
			String skipHints = "false";
			qb.append("select ");
			if (skipHints == null || skipHints != null
					&& skipHints.equalsIgnoreCase("false"))
				qb.append("/*+ USE_NL(ORC STA)*/");
			qb.append(" sta.sta_bucket, count(sta.sta_bucket) as bkt ");
			qb.append("from orc orc, sta sta ");
			qb.append("where orc.orc_status=sta.sta_status and orc.orc_parent_key=?");
			qb.append(" and (orc.orc_required_complete is null or orc.orc_required_complete=?) ");
			qb.append(" group by sta.sta_bucket");
			PreparedStatementUtil prepUtil = new PreparedStatementUtil();
			prepUtil.setStatement(getDataBase(), qb.toString());
			// The first parameter binds orc_parent_key to this row's key, and the second binds the
			// required-complete flag 1.
			prepUtil.setLong(1, getLong("orc_key"));
			prepUtil.setInt(2, 1);
			prepUtil.execute();
			StatusBucket moBucket = new StatusBucket(getDataBase(),
					prepUtil.getDataSet());
			// The checks run in priority order, so a single Suspended child wins over any number
			// of others. In the Cancelled branch the Suspended and Rejected counts are already
			// zero, so only Pending plus Waiting decide between X and PX.
			if (moBucket.getStatusCount("Suspended") > 0) {
				msStatus = "S";
			} else if (moBucket.getStatusCount("Rejected") > 0) {
				msStatus = "R";
			} else if (moBucket.getStatusCount("Cancelled") > 0) {
				if (moBucket.getStatusCount("Suspended")
						+ moBucket.getStatusCount("Rejected")
						+ moBucket.getStatusCount("Pending")
						+ moBucket.getStatusCount("Waiting") == 0)
					msStatus = "X";
				else
					msStatus = "PX";
			} else if (moBucket.getStatusCount("Pending")
					+ moBucket.getStatusCount("Waiting") > 0)
				msStatus = "P";
			// The task ladder repeats the child ladder with one difference: Pending gives P, while
			// Waiting alone gives W. For the children, Waiting yields P just as Pending does.
			String milStatus = "C";
			qb = new StringBuffer(260);
			qb.append("select sta.sta_bucket, count(sta.sta_bucket) as bkt ");
			qb.append("from osi osi, sch sch, ");
			qb.append("mil mil, sta sta where osi.sch_key=sch.sch_key ");
			qb.append("and osi.mil_key=mil.mil_key and sch.sch_status=sta.sta_status ");
			qb.append("and mil.mil_required_complete=? and osi.orc_key=?");
			qb.append(" group by sta.sta_bucket");
			prepUtil = new PreparedStatementUtil();
			prepUtil.setStatement(getDataBase(), qb.toString());
			prepUtil.setInt(1, 1);
			prepUtil.setLong(2, getLong("orc_key"));
			prepUtil.execute();
			moBucket = new StatusBucket(getDataBase(), prepUtil.getDataSet());
			if (moBucket.getStatusCount("Suspended") > 0) {
				milStatus = "S";
			} else if (moBucket.getStatusCount("Rejected") > 0) {
				milStatus = "R";
			} else if (moBucket.getStatusCount("Cancelled") > 0) {
				if (moBucket.getStatusCount("Suspended")
						+ moBucket.getStatusCount("Rejected")
						+ moBucket.getStatusCount("Pending")
						+ moBucket.getStatusCount("Waiting") == 0)
					milStatus = "X";
				else
					milStatus = "PX";
			} else if (moBucket.getStatusCount("Pending") > 0) {
				milStatus = "P";
			} else if (moBucket.getStatusCount("Waiting") > 0)
				milStatus = "W";
			// The code with the strictly higher priority wins, and a tie goes to the task status.
			// For example, children X (4) and tasks P (3) save X, and children C with tasks W save
			// W (2 beats 1).
			Hashtable statusPriorities = new Hashtable();
			statusPriorities.put("S", new Integer(7));
			statusPriorities.put("R", new Integer(6));
			statusPriorities.put("PX", new Integer(5));
			statusPriorities.put("X", new Integer(4));
			statusPriorities.put("P", new Integer(3));
			statusPriorities.put("W", new Integer(2));
			statusPriorities.put("C", new Integer(1));
			Integer moPriority = (Integer) statusPriorities.get(msStatus);
			Integer milPriority = (Integer) statusPriorities.get(milStatus);
			if (moPriority.compareTo(milPriority) > 0)
				return setOrderContentItemStatus(msStatus);
			else
				return setOrderContentItemStatus(milStatus);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/setOrderContentItemStatus", e.getMessage()), e);
			handleError("DOBJ.SCHTM_ORC_STATUS_CHECK_FAILED", e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/setOrderContentItemStatus"));
		return false;
	}

	/**
	 * The order matters. Key values are filled first so that orc_parent_key and pkh_key are
	 * present before checkParentORC and checkPredecessors read them. The instance key is derived
	 * after the status is settled, and the audit fields are set last, before the superclass event.
	 */
	protected void eventPreInsert() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/eventPreInsert"));
		retrieveKeyValues();
		try {
			// Records the logged-in user as the assignee. A failure is only logged, and the insert
			// goes on.
			setString("orc_assigned_to",
					APIUtils.getLoggedInUser(getDataBase()));
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/eventPreInsert", e.getMessage()), e);
			logger.error("Error recording process requestor");
		}
		try {
			// Loads act_name for this act_key into the cache under the key "ACT_NAME." followed by
			// act_key. The result is not kept here, and errors are only logged.
			String act_key = getSqlText("act_key");
			CacheUtil.getSetCachedQuery(
					getDataBase(),
					"select act_name from act where act_key=" + act_key,
					(new StringBuilder()).append("ACT_NAME.").append(act_key)
							.toString(), "OrgnizationName");
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/eventPreInsert", e.getMessage()), e);
		}
		// An empty status defaults to P before the parent and predecessor checks, which may change
		// it to W, S or X.
		if (getString("orc_status").trim().equals(""))
			setString("orc_status", "P");
		// checkPredecessors starts from the bucket that checkParentORC may have set. It can
		// therefore replace a W set from a waiting parent only with a higher-priority bucket, such
		// as S from a suspended predecessor.
		checkParentORC();
		checkPredecessors();
		// An instance key is derived only when none is already in the row, either from the stored
		// data or from setTosInstanceKey through retrieveKeyValues.
		String msOrcTosInstanceKey = getString("orc_tos_instance_key");
		if (msOrcTosInstanceKey == null
				|| msOrcTosInstanceKey.trim().equals(""))
			setOrcTosInstanceKeyFromMap();
		try {
			// Stamps the last-update user and the current time. A failure reports
			// DOBJ.ORC_LAST_UPDATEBY_FAILED.
			setString("ORC_LAST_UPDATEBY",
					APIUtils.getLoggedInUser(getDataBase()));

			setTimestamp("ORC_LAST_UPDATE",
					new Timestamp(System.currentTimeMillis()));
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/eventPreInsert", e.getMessage()), e);
			handleError("DOBJ.ORC_LAST_UPDATEBY_FAILED", e);
		}
		super.eventPreInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/eventPreInsert"));
	}

	/**
	 * Tasks are created first, so updateParentORC and checkDependents see this row's System
	 * Validation task and its non-conditional tasks. The instance key is written last through a
	 * separate save, because orc_key is known only now.
	 */
	protected void eventPostInsert() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/eventPostInsert"));
		postInsertSysVal();
		updateParentORC();
		checkDependents();
		if (ibSetTosInstanceToOrcKey)
			setOrcTosInstanceKeyToOrcKey();
		super.eventPostInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/eventPostInsert"));
	}

	/**
	 * Each update re-derives the status from the parent and the predecessors, so a status set by
	 * the caller can be replaced by W, S, X or P before the write.
	 */
	protected void eventPreUpdate() {
		checkParentORC();
		checkPredecessors();
		super.eventPreUpdate();
	}

	protected void eventPostUpdate() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/eventPostUpdate"));
		// Refreshes isStaBucket from the saved status. The check methods that follow compare it
		// with the bucket of getCurrentString("orc_status"), so each cascade runs only on a move
		// into or out of its bucket.
		isStaBucket = getStatusBucket(getString("orc_status"));
		// The System Validation task is updated before any cascade runs, so children and
		// dependents are processed after this row's own task reflects the new status.
		postUpdateSysVal();
		checkWaiting();
		checkActivated();
		checkSuspended();
		checkReactivated();
		checkCancelled();
		updateParentORC();
		checkDependents();
		super.eventPostUpdate();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/eventPostUpdate"));
	}

	/**
	 * Requires isOrdKey. Without it, DOBJ.ORC_NO_ORDER is reported and nothing else is filled.
	 * When either act_key or ord_key is blank, both are read from ord. The tos, package, instance
	 * and parent keys from the fields replace the row values when non-empty and different. Blank
	 * orc_suppcode and orc_status default to "00" and P.
	 */
	protected void retrieveKeyValues() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/retrieveKeyValues"));
		if (isOrdKey == null || isOrdKey.equals("")) {
			logger.error(LoggerMessages.getMessage("ORCnoorder",
					"tcORC/retrieveKeyValues"));
			handleError("DOBJ.ORC_NO_ORDER", new String[] { isKeyValue },
					new String[0]);
			return;
		}
		if (getString("act_key").trim().equals("")
				|| getString("ord_key").trim().equals(""))
			try {
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDataBase(),
						"select act_key, ord_key from ord ord where ord_key=?");
				// isOrdKey must parse as a long. A NumberFormatException is caught here and
				// reported as DOBJ.ORC_ORD_RETRIEVAL_FAILED.
				psUtil.setLong(1, Long.parseLong(isOrdKey.trim()));
				psUtil.execute();
				tcDataSet qds = psUtil.getDataSet();
				if (!getString("act_key").trim().equals(qds.getString("act_key")))
					setString("act_key", qds.getString("act_key"));
				if (!getString("ord_key").trim().equals(qds.getString("ord_key")))
					setString("ord_key", qds.getString("ord_key"));
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/retrieveKeyValues", e.getMessage()), e);
				handleError("DOBJ.ORC_ORD_RETRIEVAL_FAILED",
						new String[] { isOrdKey }, new String[0], e);
			}
		if (!isTosKey.trim().equals("")
				&& !getString("tos_key").trim().equals(isTosKey.trim()))
			setString("tos_key", isTosKey);
		// When neither the field nor the row supplies pkg_key, DOBJ.ORC_NO_PACKAGE is reported,
		// but the method continues with the remaining defaults.
		if (isPkgKey.trim().equals("")) {
			if (getString("pkg_key").trim().equals("")) {
				handleError("DOBJ.ORC_NO_PACKAGE",
						new String[] { isKeyValue }, new String[0]);
			}
		} else if (!getString("pkg_key").trim().equals(isPkgKey.trim()))
			setString("pkg_key", isPkgKey);
		if (!isTosInstanceKey.trim().equals("")
				&& !getString("orc_tos_instance_key").trim().equals(
						isTosInstanceKey.trim()))
			setString("orc_tos_instance_key", isTosInstanceKey);
		if (!isParentOrcKey.trim().equals("")
				&& !getString("orc_parent_key").trim().equals(
						isParentOrcKey.trim()))
			setString("orc_parent_key", isParentOrcKey);
		if (getString("orc_suppcode").trim().equals(""))
			setString("orc_suppcode", "00");
		if (getString("orc_status").trim().equals(""))
			setString("orc_status", "P");
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/retrieveKeyValues"));
	}

	/**
	 * Skipped when there is no tos_key. Looks for a process form, which is a win row of type
	 * 'processform' reached through the tos sdk. Without a form, the System Validation task is
	 * inserted and, when the status bucket is PENDING, completed at once, which also inserts the
	 * other tasks. With a form, the task is only inserted and left for activateWaitingORC to
	 * finish.
	 */
	private void postInsertSysVal() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/postInsertSysVal"));
		if (getString("tos_key").trim().equals(""))
			return;
		try {
			tcDataSet qds = new tcDataSet();
			qds.setQuery(
					getDataBase(),
					(new StringBuilder())
							.append("select win.win_window_name from win win, tos tos, sdk sdk where sdk.win_key=win.win_key and tos.sdk_key=sdk.sdk_key and win.win_type='processform' and tos.tos_key=")
							.append(getSqlText("tos_key")).toString());
			qds.executeQuery();
			if (qds.getRowCount() == 0) {
				insertSystemValidationMilestone();
				if (getStatusBucket(getString("orc_status")).equalsIgnoreCase(
						"PENDING"))
					completeSystemValidationMilestone();
			} else {
				insertSystemValidationMilestone();
			}
			// Cleared because the new task already took orc_status as its sch_status, so no later
			// update should push the status again.
			statusSetByPredecessor = false;
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/postInsertSysVal", e.getMessage()), e);
			handleError("DOBJ.EVT_POST_INSERT_EXCEPTION",
					new String[] { "tcORC" }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/postInsertSysVal"));
	}

	/**
	 * Acts only when the pre-update checks changed the status. A PENDING result goes to
	 * activateWaitingORC, which moves a waiting or suspended System Validation task forward. Any
	 * other result is copied onto that task by setSystemValidationStatus. A failure reports
	 * DOBJ.EVT_POST_UPDATE_EXCEPTION.
	 */
	private void postUpdateSysVal() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/postUpdateSysVal"));
		if (getString("tos_key").trim().equals(""))
			return;
		if (statusSetByPredecessor) {
			String newOrcStatus = getString("orc_status");
			String msStaBucket = getStatusBucket(newOrcStatus);
			try {
				if (msStaBucket.equals("PENDING"))
					activateWaitingORC();
				else
					setSystemValidationStatus(newOrcStatus);
				statusSetByPredecessor = false;
			} catch (Exception poException) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/postUpdateSysVal", poException.getMessage()),
						poException);
				handleError("DOBJ.EVT_POST_UPDATE_EXCEPTION",
						new String[] { "tcORC" }, new String[0], poException);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/postUpdateSysVal"));
	}

	/**
	 * Creates one sch task for each mil of this tos that has mil_conditional 0 and is not
	 * soft-deleted, in mil_sequence order. The System Validation mil is excluded when this row
	 * already has a task for it. Each task inherits request_key, the OI object and the
	 * reconciliation flag, and is saved under the audit reason "Data Object" with the logged-in
	 * user key.
	 */
	protected void insertNonConditionalMilestones() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/insertNonConditionalMilestones"));
		if (getString("tos_key").trim().equals(""))
			return;
		try {
			tcDataSet qds = new tcDataSet();
			StringBuffer queryB = new StringBuffer();
			queryB.append("select osi.mil_key from osi osi, mil mil ");
			queryB.append("where osi.mil_key = mil.mil_key and osi.orc_key=");
			queryB.append(getSqlText("orc_key"));
			queryB.append(" and mil.tos_key=");
			queryB.append(getSqlText("tos_key"));
			queryB.append(" and mil.mil_name ='System Validation' ");
			qds.setQuery(getDataBase(), queryB.toString());
			qds.executeQuery();
			// When this row has no System Validation task yet, nothing is excluded, so a
			// non-conditional System Validation mil would also be inserted. Only the mil_key in
			// the current row of qds is excluded.
			boolean sysvalExists = true;
			if (qds.getRowCount() == 0)
				sysvalExists = false;
			queryB = new StringBuffer();
			queryB
					.append("select mil_key,mil_name,mil_sequence,mil_hour,mil_day,mil_minute ");
			queryB
					.append("from mil mil where mil_is_soft_delete is null and tos_key=");
			queryB.append(getSqlText("tos_key"));
			queryB.append(" and mil_conditional=0 ");
			if (sysvalExists) {
				queryB.append(" and mil_key != ");
				queryB.append(qds.getSqlText("mil_key"));
			}
			queryB.append(" order by mil_sequence");
			String query = queryB.toString();
			// Cached under the query text itself in the "ProcessDefinition" region, so later calls
			// for the same tos and excluded key reuse the same result.
			qds = CacheUtil.getSetCachedQuery(getDataBase(), query, query,
					"ProcessDefinition");
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				tcScheduleItem task = new tcScheduleItem(this, "", getString("orc_key"),
						qds.getString("mil_key"),
						new byte[0], new byte[0]);
				task.dontCheckSysValForInsert();
				if(!isNull("request_key"))
					task.setString("request_key", getString("request_key"));
				if (ioOIObj != null)
					task.setOIObj(ioOIObj);
				if (ibReconciliationEvent)
					task.setReconciliationEvent(true);
				// This object receives errors raised by the task during its save and is detached
				// afterwards. The audit reason is pushed only around each save. The logged-in user
				// must be a numeric key; otherwise the parse fails, DOBJ.ORC_NONCONDMIL_FAILED is
				// reported and the remaining tasks are not created.
				task.addErrorReceiver(this);
				engine.pushReason("Data Object", Long.parseLong(APIUtils
						.getLoggedInUser(getDataBase())));
				task.save();
				engine.popReason();
				task.removeErrorReceiver(this);
			}

		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/insertNonConditionalMilestones", e.getMessage()), e);
			handleError("DOBJ.ORC_NONCONDMIL_FAILED",
					new String[] { isKeyValue }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/insertNonConditionalMilestones"));
	}

	/**
	 * Runs only after addDataTask(true) and only when a tos_key is present. Creates a task for
	 * each non-deleted mil of this tos named 'Awaiting Object Data', using the same per-task setup
	 * as insertNonConditionalMilestones. The query bypasses the cache.
	 */
	protected void insertAwaitingDataMilestone() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/insertAwaitingDataMilestone"));
		if (getString("tos_key").trim().equals(""))
			return;
		if (!ibAddDataTask)
			return;
		try {
			StringBuffer queryB = new StringBuffer();
			queryB
					.append("select mil_key,mil_name,mil_sequence,mil_hour,mil_day,mil_minute ");
			queryB
					.append("from mil mil where mil_is_soft_delete is null and tos_key=");
			queryB.append(getSqlText("tos_key"));
			queryB.append(" and mil_name='Awaiting Object Data'");
			String query = queryB.toString();
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(), query);
			qds.executeQuery();
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				tcScheduleItem task = new tcScheduleItem(this, "", getString("orc_key"),
						qds.getString("mil_key"),
						new byte[0], new byte[0]);
				task.dontCheckSysValForInsert();
				if(!isNull("request_key"))
					task.setString("request_key", getString("request_key"));
				if (ioOIObj != null)
					task.setOIObj(ioOIObj);
				if (ibReconciliationEvent)
					task.setReconciliationEvent(true);
				task.addErrorReceiver(this);
				engine.pushReason("Data Object", Long.parseLong(APIUtils
						.getLoggedInUser(getDataBase())));
				task.save();
				engine.popReason();
				task.removeErrorReceiver(this);
			}

		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/insertAwaitingDataMilestone", e.getMessage()), e);
			handleError("DOBJ.ORC_NONCONDMIL_FAILED",
					new String[] { isKeyValue }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/insertAwaitingDataMilestone"));
	}

	/**
	 * Mirrors insertAwaitingDataMilestone for the mil named 'Awaiting Approval Data'. It is gated
	 * by addFormTask(true) instead, and failures also report DOBJ.ORC_NONCONDMIL_FAILED.
	 */
	protected void insertAwaitingApprovalDataMilestone() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/insertAwaitingApprovalDataMilestone"));
		if (getString("tos_key").trim().equals(""))
			return;
		if (!ibAddFormTask)
			return;
		try {
			StringBuffer queryB = new StringBuffer();
			queryB
					.append("select mil_key,mil_name,mil_sequence,mil_hour,mil_day,mil_minute ");
			queryB
					.append("from mil mil where mil_is_soft_delete is null and tos_key=");
			queryB.append(getSqlText("tos_key"));
			queryB.append(" and mil_name='Awaiting Approval Data'");
			String query = queryB.toString();
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(), query);
			qds.executeQuery();
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				tcScheduleItem task = new tcScheduleItem(this, "", getString("orc_key"),
						qds.getString("mil_key"),
						new byte[0], new byte[0]);
				task.dontCheckSysValForInsert();
				if(!isNull("request_key"))
					task.setString("request_key", getString("request_key"));
				if (ioOIObj != null)
					task.setOIObj(ioOIObj);
				if (ibReconciliationEvent)
					task.setReconciliationEvent(true);
				task.addErrorReceiver(this);
				engine.pushReason("Data Object", Long.parseLong(APIUtils
						.getLoggedInUser(getDataBase())));
				task.save();
				engine.popReason();
				task.removeErrorReceiver(this);
			}
		} catch (Exception e) {
			logger
					.error(LoggerMessages.getMessage("ErrorMethodDebug",
							"tcORC/insertAwaitingApprovalDataMilestone",
							e.getMessage()), e);
			handleError("DOBJ.ORC_NONCONDMIL_FAILED",
					new String[] { isKeyValue }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/insertAwaitingApprovalDataMilestone"));
	}

	/**
	 * Reads the System Validation mil of this tos from the cache. Unless mil_create_multiple is
	 * '1', the method returns when this row already has a task for it, so repeated calls add at
	 * most one task. The new task starts with this row's status as sch_status, and a WAITING
	 * bucket tells the task not to check its parent.
	 */
	protected void insertSystemValidationMilestone() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/insertSystemValidationMilestone"));
		if (getString("tos_key").trim().equals(""))
			return;
		try {
			StringBuffer queryB = new StringBuffer();
			queryB.append("select mil_key, mil_name, mil_create_multiple from mil mil ");
			queryB.append("where mil_is_soft_delete is null and mil.tos_key=");
			queryB.append(getSqlText("tos_key"));
			queryB.append(" and mil.mil_name ='System Validation' ");
			String query = queryB.toString();
			tcDataSet qds = CacheUtil.getSetCachedQuery(getDataBase(), query,
					query, "ProcessDefinition");
			// milKey is taken before qds is reused for the existence check, which replaces the
			// data set.
			String milKey = qds.getString("mil_key");
			qds.getString("mil_name");
			if(!qds.getString("mil_create_multiple").equals("1")){
				qds = new tcDataSet();
				queryB = new StringBuffer();
				queryB
						.append("select osi.mil_key from osi osi, mil mil ");
				queryB
						.append("where osi.mil_key = mil.mil_key and osi.orc_key=");
				queryB.append(getSqlText("orc_key"));
				queryB.append(" and mil.tos_key=");
				queryB.append(getSqlText("tos_key"));
				queryB.append(" and mil.mil_name ='System Validation' ");
				qds.setQuery(getDataBase(), queryB.toString());
				qds.executeQuery();
				if (qds.getRowCount() > 0){
					return;
				}
			}

			tcScheduleItem task = new tcScheduleItem(this, "", getString("orc_key"), milKey,
					new byte[0], new byte[0]);
			if(!isNull("request_key"))
				task.setString("request_key", getString("request_key"));
			if (ioOIObj != null)
				task.setOIObj(ioOIObj);
			if (ibReconciliationEvent)
				task.setReconciliationEvent(true);
			task.addErrorReceiver(this);
			String svStatus = getString("orc_status");
			String msStaBucket = getStatusBucket(svStatus);
			if (msStaBucket.equals("WAITING"))
				task.dontCheckParent();
			task.setString("sch_status", svStatus);
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			engine.pushReason("Data Object", Long.parseLong(APIUtils
					.getLoggedInUser(getDataBase())));
			task.save();
			engine.popReason();
			task.removeErrorReceiver(this);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/insertSystemValidationMilestone", e.getMessage()), e);
			handleError("DOBJ.ORC_SYSVALMIL_FAILED",
					new String[] { isKeyValue }, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/insertSystemValidationMilestone"));
	}

	/**
	 * Takes this row's System Validation task from start to finish. For a reconciliation event,
	 * only the non-conditional tasks are inserted. A task already in the Completed or Rejected
	 * bucket is left as it is. Otherwise the task is saved as P, the non-conditional and both
	 * awaiting tasks are inserted, and the task is reloaded and saved as C. Errors propagate to
	 * the caller.
	 */
	public void completeSystemValidationMilestone() throws Exception {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/completeSystemValidationMilestone"));
		String tosKey = getString("tos_key").trim();
		if (tosKey.equals(""))
			return;
		if(ibReconciliationEvent)
		{
			insertNonConditionalMilestones();
			return;
		}
		tcDataSet qds = new tcDataSet();
		qds
				.setQuery(
						getDataBase(),
						(new StringBuilder())
								.append("SELECT osi.sch_key, sta.sta_bucket, sch.sch_rowver,  osi.osi_rowver from sta sta,mil mil,osi osi, sch sch   ")
								.append("where mil.mil_name='System Validation' and   mil.mil_key=osi.mil_key and osi.orc_key=")
								.append(getSqlText("orc_key"))
								.append(" and sch.sch_key=osi.sch_key and ")
								.append(" sch.sch_status=sta.sta_status")
								.toString());
		qds.executeQuery();
		if(qds.getString("sta_bucket").trim().toUpperCase().equals("COMPLETED"))
			return;
		if(!qds.getString("sta_bucket").trim().toUpperCase().equals("REJECTED"))
		{
			// Opens the existing task by sch_key with both row versions. The osi and mil keys are
			// empty because only sch_status changes.
			tcScheduleItem sch = new tcScheduleItem(this, qds.getString("sch_key"),"","",
				qds.getByteArray("sch_rowver"),qds.getByteArray("osi_rowver"));
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			if (ioOIObj != null)
				sch.setOIObj(ioOIObj);
			sch.addErrorReceiver(this);
			sch.setString("sch_status", "P");
			engine.pushReason("Data Object", Long.parseLong(APIUtils
					.getLoggedInUser(getDataBase())));
			sch.save();
			engine.popReason();
			sch.removeErrorReceiver(this);
			insertNonConditionalMilestones();
			insertAwaitingDataMilestone();
			insertAwaitingApprovalDataMilestone();
			// Queried again to get the row versions written by the first save before the second
			// save.
			qds = new tcDataSet();
			qds
				.setQuery(
						getDataBase(),
						(new StringBuilder())
								.append("SELECT osi.sch_key, sta.sta_bucket, sch.sch_rowver,  osi.osi_rowver from sta sta,mil mil,osi osi, sch sch   ")
								.append("where mil.mil_name='System Validation' and   mil.mil_key=osi.mil_key and osi.orc_key=")
								.append(getSqlText("orc_key"))
								.append(" and sch.sch_key=osi.sch_key and ")
								.append(" sch.sch_status=sta.sta_status")
								.toString());
			qds.executeQuery();
			sch = new tcScheduleItem(this, qds.getString("sch_key"),"","",
				qds.getByteArray("sch_rowver"), qds
					.getByteArray("osi_rowver"));
			if (ioOIObj != null)
				sch.setOIObj(ioOIObj);
			sch.addErrorReceiver(this);
			sch.setString("sch_status", "C");
			engine.pushReason("Data Object", Long.parseLong(APIUtils
					.getLoggedInUser(getDataBase())));
			sch.save();
			engine.popReason();
			sch.removeErrorReceiver(this);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/completeSystemValidationMilestone"));
	}

	/**
	 * Copies psStatus onto this row's System Validation task only when that task is in the
	 * PENDING, SUSPENDED or WAITING bucket. Completed, rejected and cancelled tasks are not
	 * changed. A target status in the WAITING bucket sets dontCheckParent on the task. Errors
	 * propagate to the caller.
	 */
	public void setSystemValidationStatus(String psStatus) throws Exception {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/setSystemValidationStatus"));
		String tosKey = getString("tos_key").trim();
		if (tosKey.equals(""))
			return;
		tcDataSet qds = new tcDataSet();
		qds.setQuery(getDataBase(),
				(new StringBuilder())
						.append("select osi.sch_key, sta.sta_bucket, sch.sch_rowver,  osi.osi_rowver from osi osi, sch sch, mil mil,  sta sta where mil.mil_name='System Validation' and  mil.mil_key=osi.mil_key and osi.orc_key=")
						.append(getSqlText("orc_key"))
						.append(" and sch.sch_key=osi.sch_key and ")
						.append(" sch.sch_status=sta.sta_status").toString());
		qds.executeQuery();
		String sysvalStaBucket = qds.getString("sta_bucket").trim()
				.toUpperCase();
		if (sysvalStaBucket.equals("PENDING")
				|| sysvalStaBucket.equals("SUSPENDED")
				|| sysvalStaBucket.equals("WAITING")) {
			tcScheduleItem sch = new tcScheduleItem(this, qds.getString("sch_key"),"","",
					qds.getByteArray("sch_rowver"), qds
							.getByteArray("osi_rowver"));
			if (ioOIObj != null)
				sch.setOIObj(ioOIObj);
			if (ibReconciliationEvent)
				sch.setReconciliationEvent(true);
			sch.addErrorReceiver(this);
			sch.setString("sch_status", psStatus);
			if (getStatusBucket(psStatus).equals("WAITING"))
				sch.dontCheckParent();
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			engine.pushReason("Data Object", Long.parseLong(APIUtils
					.getLoggedInUser(getDataBase())));
			sch.save();
			engine.popReason();
			sch.removeErrorReceiver(this);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/setSystemValidationStatus"));
	}

	/**
	 * Requires pkh_key. Finds sibling orc rows, meaning rows with the same orc_parent_key, whose
	 * pkh_key is listed in pkd as a predecessor of this row's pkh and whose bucket is not
	 * Completed. Starting from this row's own bucket, the highest-priority bucket wins and is then
	 * mapped to W, S or X. For example, own status P (PENDING, 2) with predecessors Waiting and
	 * Suspended gives SUSPENDED (3), so the status becomes S.
	 */
	protected void checkPredecessors() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkPredecessors"));
		isStaBucket = getStatusBucket(getString("orc_status"));
		String pkhKey = getString("pkh_key").trim();
		if (pkhKey.equals(""))
			return;
		tcDataSet qds = new tcDataSet();
		try {
			qds = new tcDataSet();
			StringBuffer penQry = new StringBuffer();
			penQry.append("select sta.sta_bucket from pkh pkh,");
			penQry.append("orc orc, sta sta, pkd pkd ");
			penQry.append(" where pkd.pkh_key = ");
			// pkh_key and the parent key are placed directly into the SQL text, so both must be
			// numeric key values.
			penQry.append(pkhKey);
			penQry
					.append(" and orc.pkh_key = pkd.pkd_predecessor_pkh_key ");
			penQry.append("and orc.orc_parent_key=");
			penQry.append(getSqlText("orc_parent_key"));
			penQry
					.append(" and orc.orc_status = sta.sta_status and sta.sta_bucket!='Completed'");
			qds.setQuery(getDataBase(), penQry.toString());
			qds.executeQuery();
			String newOrcStatus = getString("orc_status");
			if (qds.getRowCount() > 0) {
				// Starts from the row's own bucket, so an equal-priority predecessor does not
				// replace it. For example, own PENDING and a predecessor REJECTED both rank 2,
				// PENDING is kept, and the status still maps to W.
				String preOrcBucket = isStaBucket;
				for (int i = 0; i < qds.getRowCount(); i++) {
					qds.goToRow(i);
					String bucket = qds.getString("sta_bucket");
					bucket = bucket.toUpperCase();
					Hashtable bucketPriorities = new Hashtable();
					bucketPriorities.put("CANCELLED", new Integer(4));
					bucketPriorities.put("SUSPENDED", new Integer(3));
					bucketPriorities.put("REJECTED", new Integer(2));
					bucketPriorities.put("WAITING", new Integer(2));
					bucketPriorities.put("PENDING", new Integer(2));
					bucketPriorities.put("COMPLETED", new Integer(1));
					Integer currPriority = (Integer) bucketPriorities
							.get(preOrcBucket);
					Integer orcPriority = (Integer) bucketPriorities
							.get(bucket);
					if (currPriority.compareTo(orcPriority) < 0)
						preOrcBucket = bucket;
				}

				if (preOrcBucket.equals("PENDING")
						|| preOrcBucket.equals("WAITING")
						|| preOrcBucket.equals("REJECTED")) {
					newOrcStatus = "W";
					isStaBucket = "WAITING";
				} else if (preOrcBucket.equals("COMPLETED")) {
					newOrcStatus = "P";
					isStaBucket = "PENDING";
				} else if (preOrcBucket.equals("SUSPENDED")) {
					newOrcStatus = "S";
					isStaBucket = "SUSPENDED";
				} else if (preOrcBucket.equals("CANCELLED")) {
					newOrcStatus = "X";
					isStaBucket = "CANCELLED";
				}
			}
			// The flag is set only when the status actually changes, compared case-insensitively.
			// With no unfinished predecessor, the status stays as it was.
			if (!newOrcStatus.equalsIgnoreCase(getString("orc_status"))) {
				statusSetByPredecessor = true;
				setString("orc_status", newOrcStatus);
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/checkPredecessors", e.getMessage()), e);
			handleError("DOBJ.ORC_CHECK_PREDECESSOR_FAILED", e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkPredecessors"));
	}

	/**
	 * Runs only when the new status differs from getCurrentString("orc_status"). Selects sibling
	 * dependents, meaning rows whose pkh lists this row's pkh as a predecessor, by the new bucket.
	 * COMPLETED selects Waiting or Suspended dependents. PENDING or WAITING selects Suspended
	 * ones. CANCELLED, SUSPENDED and REJECTED select those not already in that bucket. Each
	 * selected row is reloaded with its row version and recalculates its own status.
	 */
	protected void checkDependents() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkDependents"));
		String status = getString("orc_status");
		String oldStatus = getCurrentString("orc_status");
		if (status.trim().equals(oldStatus.trim()))
			return;
		try {
			StringBuffer qryB = new StringBuffer();
			String bucket = getStatusBucket(status);
			if (bucket.equals("COMPLETED")) {
				qryB
						.append("select orc.orc_key, orc.orc_rowver from orc orc, ");
				qryB.append("sta sta, pkd pkd ");
				qryB.append("where orc.orc_parent_key = ");
				qryB.append(getSqlText("orc_parent_key"));
				qryB
						.append(" and orc.orc_status = sta.sta_status and ");
				qryB
						.append(" (sta.sta_bucket='Waiting' or sta.sta_bucket='Suspended') and ");
				qryB
						.append("orc.pkh_key=pkd.pkh_key and pkd.pkd_predecessor_pkh_key = ");
				qryB.append(getSqlText("pkh_key"));
				qryB.append(" order by orc.orc_key");
			}
			if (bucket.equals("PENDING") || bucket.equals("WAITING")) {
				qryB
						.append("select orc.orc_key, orc.orc_rowver from orc orc, ");
				qryB.append("sta sta, pkd pkd ");
				qryB.append("where orc.orc_parent_key = ");
				qryB.append(getSqlText("orc_parent_key"));
				qryB
						.append(" and orc.orc_status = sta.sta_status and ");
				qryB.append("sta.sta_bucket='Suspended' and ");
				qryB
						.append("orc.pkh_key=pkd.pkh_key and pkd.pkd_predecessor_pkh_key=");
				qryB.append(getSqlText("pkh_key"));
				qryB.append(" order by orc.orc_key");
			}
			if (bucket.equals("CANCELLED")) {
				qryB
						.append("select orc.orc_key, orc.orc_rowver from orc orc, ");
				qryB.append("sta sta, pkd pkd ");
				qryB.append("where orc.orc_parent_key=");
				qryB.append(getSqlText("orc_parent_key"));
				qryB
						.append(" and orc.orc_status = sta.sta_status and sta.sta_bucket!='Cancelled' and ");
				qryB
						.append("orc.pkh_key=pkd.pkh_key and pkd.pkd_predecessor_pkh_key=");
				qryB.append(getSqlText("pkh_key"));
				qryB.append(" order by orc.orc_key");
			}
			if (bucket.equals("SUSPENDED")) {
				qryB
						.append("select orc.orc_key, orc.orc_rowver from orc orc, ");
				qryB.append("sta sta, pkd pkd ");
				qryB.append("where orc.orc_parent_key =");
				qryB.append(getSqlText("orc_parent_key"));
				qryB
						.append(" and orc.orc_status = sta.sta_status and sta.sta_bucket!='Suspended' and ");
				qryB
						.append("orc.pkh_key=pkd.pkh_key and pkd.pkd_predecessor_pkh_key=");
				qryB.append(getSqlText("pkh_key"));
				qryB.append(" order by orc.orc_key");
			}
			if (bucket.equals("REJECTED")) {
				qryB
						.append("select orc.orc_key, orc.orc_rowver from orc orc, ");
				qryB.append("sta sta, pkd pkd ");
				qryB.append("where orc.orc_parent_key =");
				qryB.append(getSqlText("orc_parent_key"));
				qryB
						.append(" and orc.orc_status = sta.sta_status and sta.sta_bucket!='Rejected' and ");
				qryB
						.append("orc.pkh_key=pkd.pkh_key and pkd.pkd_predecessor_pkh_key=");
				qryB.append(getSqlText("pkh_key"));
				qryB.append(" order by orc.orc_key");
			}
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(), qryB.toString());
			qds.executeQuery();
			if (qds.isEmpty())
				return;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String orcKey = qds.getString("orc_key");
				byte orcRowver[] = qds.getByteArray("orc_rowver");
				// The order, tos and package keys are empty because only the status of the
				// dependent is recomputed.
				tcORC toUpdate = new tcORC(this, orcKey, "", "", "", orcRowver);
				toUpdate.calculateDependentStatus();
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/checkDependents", e.getMessage()), e);
			handleError("DOBJ.ORC_DEP_CHECK_FAILED", e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkDependents"));
	}

	/**
	 * Reads the bucket of the parent orc row. A WAITING parent makes this row W and sets
	 * statusSetByPredecessor, while any other parent bucket leaves the status alone. The parent
	 * key is bound as a long, so a non-numeric key is reported as
	 * DOBJ.ORC_PARENT_STATUS_CHECK_FAILED.
	 */
	protected void checkParentORC() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkParentORC"));
		isStaBucket = getStatusBucket(getString("orc_status"));
		String parentKey = getString("orc_parent_key").trim();
		if (parentKey.equals(""))
			return;
		tcDataSet qds = new tcDataSet();
		try {
			StringBuffer penQry = new StringBuffer();
			penQry.append("select sta_bucket from orc orc, sta sta ");
			penQry.append("where orc.orc_key=?");
			penQry
					.append(" and orc.orc_status = sta.sta_status");
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), penQry.toString());
			psUtil.setLong(1, getLong("orc_parent_key"));
			psUtil.execute();
			qds = psUtil.getDataSet();
			if (qds.getString("sta_bucket").equalsIgnoreCase("WAITING")) {
				setString("orc_status", "W");
				isStaBucket = "WAITING";
				statusSetByPredecessor = true;
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/checkParentORC", e.getMessage()), e);
			handleError("DOBJ.ORC_PARENT_STATUS_CHECK_FAILED", e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkParentORC"));
	}

	/**
	 * Entering the WAITING bucket from any other bucket puts the children on hold.
	 */
	protected void checkWaiting() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkWaiting"));
		String msCurrentStaBucket = getStatusBucket(getCurrentString("orc_status"));
		if (!msCurrentStaBucket.equals("WAITING") && isStaBucket.equals("WAITING"))
			holdChildOrcs();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkWaiting"));
	}

	/**
	 * Leaving WAITING for PENDING or REJECTED activates this row. PENDING runs activateWaitingORC,
	 * while REJECTED copies the status onto the System Validation task. The children then receive
	 * the same status through activateChildOrcs. A failure reports DOBJ.EVT_POST_UPDATE_EXCEPTION.
	 */
	protected void checkActivated() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkActivated"));
		String msCurrentStaBucket = getStatusBucket(getCurrentString("orc_status"));
		if (msCurrentStaBucket.equals("WAITING")
				&& (isStaBucket.equals("PENDING") || isStaBucket.equals("REJECTED"))) {
			String newOrcStatus = getString("orc_status");
			String msStaBucket = getStatusBucket(newOrcStatus);
			try {
				if (msStaBucket.equals("PENDING"))
					activateWaitingORC();
				else
					setSystemValidationStatus(newOrcStatus);
				statusSetByPredecessor = false;
				activateChildOrcs(newOrcStatus);
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/checkActivated", e.getMessage()), e);
				handleError("DOBJ.EVT_POST_UPDATE_EXCEPTION",
						new String[] { "tcORC" }, new String[0], e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkActivated"));
	}

	/**
	 * Entering the SUSPENDED bucket suspends the child processes. A failure reports
	 * DOBJ.ORC_SUSPEND_FAILED.
	 */
	protected void checkSuspended() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkSuspended"));
		String msCurrentStaBucket = getStatusBucket(getCurrentString("orc_status"));
		if (!msCurrentStaBucket.equals("SUSPENDED")
				&& isStaBucket.equals("SUSPENDED")) {
			try {
				suspendChildOrcs();
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/checkSuspended", e.getMessage()), e);
				handleError("DOBJ.ORC_SUSPEND_FAILED", e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkSuspended"));
	}

	/**
	 * Entering the CANCELLED bucket cancels the child processes, except service-account children.
	 * A failure reports DOBJ.ORC_CANCEL_FAILED.
	 */
	protected void checkCancelled() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkCancelled"));
		String msCurrentStaBucket = getStatusBucket(getCurrentString("orc_status"));
		if (!msCurrentStaBucket.equals("CANCELLED")
				&& isStaBucket.equals("CANCELLED")) {
			try {
				cancelChildOrcs();
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/checkCancelled", e.getMessage()), e);
				handleError("DOBJ.ORC_CANCEL_FAILED", e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkCancelled"));
	}

	/**
	 * Leaving SUSPENDED for any other bucket reactivates the children with this row's new status
	 * code.
	 */
	protected void checkReactivated() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/checkReactivated"));
		String msCurrentStaBucket = getStatusBucket(getCurrentString("orc_status"));
		if (msCurrentStaBucket.equals("SUSPENDED")
				&& !isStaBucket.equals("SUSPENDED")) {
			try {
				new tcDataSet();
				String msOrcStatus = getString("orc_status");
				reactivateChildOrcs(msOrcStatus);
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/checkReactivated", e.getMessage()), e);
				handleError("DOBJ.ORC_REACTIVATE_FAILED", e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/checkReactivated"));
	}

	/**
	 * For each direct child in orc_key order, a child in the WAITING bucket has its System
	 * Validation task set to W when that task is Pending or Waiting. The recursion condition holds
	 * for every child, because milestonesHeld stays false for a child outside WAITING, so each
	 * subtree is visited. With no children the method returns true. An exception is only logged
	 * and returns false.
	 */
	public boolean holdChildOrcs() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/holdChildOrcs"));
		try {
			String orcKey = getString("orc_key");
			tcDataSet qds = new tcDataSet();
			qds
					.setQuery(
							getDataBase(),
							(new StringBuilder())
									.append("select orc_key, orc_rowver,")
									.append(" orc_status from orc orc where orc.orc_parent_key=")
									.append(orcKey)
									.append(" order by orc.orc_key").toString());
			qds.executeQuery();
			if (qds.getRowCount() == 0)
				return true;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String childOrcKey = qds.getString("orc_key");
				byte childOrcRowVer[] = qds.getByteArray("orc_rowver");
				qds.getString("orc_status");
				String msStaBucket = getStatusBucket(qds.getString("orc_status"));
				boolean milestonesHeld = false;
				if (msStaBucket.equals("WAITING"))
					milestonesHeld = holdORC(childOrcKey);
				if (msStaBucket.equals("WAITING") || !milestonesHeld) {
					tcORC chOrc = new tcORC(this,childOrcKey, "", "", "",
							childOrcRowVer);
					chOrc.addErrorReceiver(this);
					chOrc.holdChildOrcs();
					chOrc.removeErrorReceiver(this);
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/holdChildOrcs", e.getMessage()), e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/holdChildOrcs"));
			return false;
		}
		return true;
	}

	/**
	 * For each direct child outside SUSPENDED, tcProcessUtilities.suspendORC is called. The method
	 * recurses into the child's subtree when the child was already suspended or suspendORC
	 * returned zero or less. For example, a PENDING child whose suspendORC returns 1 is not
	 * recursed into from here.
	 */
	public boolean suspendChildOrcs() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/suspendChildOrcs"));
		try {
			String orcKey = getString("orc_key");
			tcDataSet qds = new tcDataSet();
			qds
					.setQuery(
							getDataBase(),
							(new StringBuilder())
									.append("select orc_key, orc_rowver,")
									.append(" orc_status from orc orc where orc.orc_parent_key=")
									.append(orcKey)
									.append(" order by orc.orc_key").toString());
			qds.executeQuery();
			if (qds.getRowCount() == 0)
				return true;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String childOrcKey = qds.getString("orc_key");
				byte childOrcRowVer[] = qds.getByteArray("orc_rowver");
				String msStaBucket = getStatusBucket(qds.getString("orc_status"));
				boolean milestonesSuspended = false;
				if (!msStaBucket.equals("SUSPENDED"))
					milestonesSuspended = suspendORC(childOrcKey);
				if (msStaBucket.equals("SUSPENDED") || !milestonesSuspended) {
					tcORC chOrc = new tcORC(this,childOrcKey, "", "", "",
							childOrcRowVer);
					chOrc.addErrorReceiver(this);
					chOrc.suspendChildOrcs();
					chOrc.removeErrorReceiver(this);
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/suspendChildOrcs", e.getMessage()), e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/suspendChildOrcs"));
			return false;
		}
		return true;
	}

	/**
	 * Walks the direct children in orc_key order. A child whose oiu row has oiu_serviceaccount '1'
	 * is skipped together with its whole subtree. Any other child outside CANCELLED goes through
	 * cancelORC, and the subtree is visited when the child was already cancelled or cancelORC
	 * returned false.
	 */
	public boolean cancelChildOrcs() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/cancelChildOrcs"));
		try {
			String orcKey = getString("orc_key");
			tcDataSet qds = new tcDataSet();
			qds
					.setQuery(
							getDataBase(),
							(new StringBuilder())
									.append("select orc_key, orc_rowver,")
									.append(" orc_status from orc orc where orc.orc_parent_key=")
									.append(orcKey)
									.append(" order by orc.orc_key").toString());
			qds.executeQuery();
			if (qds.getRowCount() == 0)
				return true;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String childOrcKey = qds.getString("orc_key");
				byte childOrcRowVer[] = qds.getByteArray("orc_rowver");
				String msStaBucket = getStatusBucket(qds.getString("orc_status"));
				boolean milestonesCancelled = false;
				// Service accounts are not cancelled along with the parent
				String srvcAccntQuery = "select oiu.oiu_serviceaccount from orc orc,oiu oiu where oiu.orc_key=orc.orc_key"+
																		"  and orc.orc_key="+childOrcKey;
				tcDataSet srvcData = new tcDataSet();
				srvcData.setQuery(getDataBase(),srvcAccntQuery);
				srvcData.executeQuery();
				if((srvcData.getRowCount() > 0) &&
					 (srvcData.getString("oiu_serviceaccount").equals("1")))
					continue;
				if (!msStaBucket.equals("CANCELLED"))
					milestonesCancelled = cancelORC(childOrcKey);
				if (msStaBucket.equals("CANCELLED") || !milestonesCancelled) {
					tcORC chOrc = new tcORC(this,childOrcKey, "", "", "",
							childOrcRowVer);
					chOrc.addErrorReceiver(this);
					chOrc.cancelChildOrcs();
					chOrc.removeErrorReceiver(this);
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/cancelChildOrcs", e.getMessage()), e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/cancelChildOrcs"));
			return false;
		}
		return true;
	}

	/**
	 * Calls reactivateORC for every direct child whatever its bucket, passing this row's new
	 * status. The method recurses when the child was not SUSPENDED or the reactivation returned
	 * false.
	 */
	public boolean reactivateChildOrcs(String msOrcStatus) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/reactivateChildOrcs"));
		try {
			String orcKey = getString("orc_key");
			tcDataSet qds = new tcDataSet();
			qds
					.setQuery(
							getDataBase(),
							(new StringBuilder())
									.append("select orc_key, orc_rowver,")
									.append(" orc_status from orc orc where orc.orc_parent_key=")
									.append(orcKey)
									.append(" order by orc.orc_key").toString());
			qds.executeQuery();
			if (qds.getRowCount() == 0)
				return true;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String childOrcKey = qds.getString("orc_key");
				byte childOrcRowVer[] = qds.getByteArray("orc_rowver");
				String msStaBucket = getStatusBucket(qds.getString("orc_status"));
				boolean milestonesReactivated = reactivateORC(childOrcKey,
						msOrcStatus);
				if (!msStaBucket.equals("SUSPENDED") || !milestonesReactivated) {
					tcORC chOrc = new tcORC(this,childOrcKey, "", "", "",
							childOrcRowVer);
					chOrc.addErrorReceiver(this);
					chOrc.reactivateChildOrcs(msOrcStatus);
					chOrc.removeErrorReceiver(this);
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/reactivateChildOrcs", e.getMessage()), e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/reactivateChildOrcs"));
			return false;
		}
		return true;
	}

	/**
	 * Sets every direct child's status to msOrcStatus through activateORC. The method recurses
	 * when the child was not in WAITING or the activation failed. An exception is only logged and
	 * returns false.
	 */
	public boolean activateChildOrcs(String msOrcStatus) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/activateChildOrcs"));
		try {
			String orcKey = getString("orc_key");
			tcDataSet qds = new tcDataSet();
			qds
					.setQuery(
							getDataBase(),
							(new StringBuilder())
									.append("select orc_key, orc_rowver,")
									.append(" orc_status from orc orc where orc.orc_parent_key=")
									.append(orcKey)
									.append(" order by orc.orc_key").toString());
			qds.executeQuery();
			if (qds.getRowCount() == 0)
				return true;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String childOrcKey = qds.getString("orc_key");
				byte childOrcRowVer[] = qds.getByteArray("orc_rowver");
				String msStaBucket = getStatusBucket(qds.getString("orc_status"));
				boolean childActivated = activateORC(childOrcKey,childOrcRowVer,msOrcStatus);
				if (!msStaBucket.equals("WAITING") || !childActivated) {
					tcORC chOrc = new tcORC(this,childOrcKey, "", "", "",
							childOrcRowVer);
					chOrc.addErrorReceiver(this);
					chOrc.activateChildOrcs(msOrcStatus);
					chOrc.removeErrorReceiver(this);
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/activateChildOrcs", e.getMessage()), e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/activateChildOrcs"));
			return false;
		}
		return true;
	}

	/**
	 * Acts only for a WAITING or SUSPENDED row with a pkh_key. Predecessor buckets are compared
	 * starting from PENDING, so one Waiting, Pending or Rejected predecessor gives W, Suspended
	 * gives S and Cancelled gives X. No unfinished predecessor gives P. For example, Waiting and
	 * Cancelled predecessors give CANCELLED (4), the status becomes X, and cancelChildOrcs
	 * follows.
	 */
	public void calculateDependentStatus() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/calculateDependentStatus"));
		isStaBucket = getStatusBucket(getString("orc_status"));
		String pkhKey = getString("pkh_key").trim();
		if (pkhKey.equals(""))
			return;
		// The flag is saved so that the no-change path can restore it unchanged.
		boolean mbFlag = statusSetByPredecessor;
		tcDataSet qds = new tcDataSet();
		try {
			if (isStaBucket.equals("WAITING")
					|| isStaBucket.equals("SUSPENDED")) {
				qds = new tcDataSet();
				StringBuffer penQry = new StringBuffer();
				penQry.append("select sta.sta_bucket from pkh pkh,");
				penQry.append("orc orc, sta sta, pkd pkd ");
				penQry.append(" where pkd.pkh_key=");
				penQry.append(pkhKey);
				penQry
						.append(" and orc.pkh_key = pkd.pkd_predecessor_pkh_key ");
				penQry.append("and orc.orc_parent_key=");
				penQry.append(getSqlText("orc_parent_key"));
				penQry
						.append(" and orc.orc_status = sta.sta_status and sta.sta_bucket!='Completed'");
				qds.setQuery(getDataBase(), penQry.toString());
				qds.executeQuery();
				String newOrcStatus = "P";
				if (qds.getRowCount() > 0) {
					String preOrcBucket = "PENDING";
					for (int i = 0; i < qds.getRowCount(); i++) {
						qds.goToRow(i);
						String bucket = qds.getString("sta_bucket");
						bucket = bucket.toUpperCase();
						Hashtable bucketPriorities = new Hashtable();
						bucketPriorities.put("CANCELLED", new Integer(4));
						bucketPriorities.put("SUSPENDED", new Integer(3));
						bucketPriorities.put("REJECTED", new Integer(2));
						bucketPriorities.put("WAITING", new Integer(2));
						bucketPriorities.put("PENDING", new Integer(2));
						bucketPriorities.put("COMPLETED", new Integer(1));
						Integer currPriority = (Integer) bucketPriorities
								.get(preOrcBucket);
						Integer orcPriority = (Integer) bucketPriorities
								.get(bucket);
						if (currPriority.compareTo(orcPriority) < 0)
							preOrcBucket = bucket;
					}

					if (preOrcBucket.equals("PENDING")
							|| preOrcBucket.equals("WAITING")
							|| preOrcBucket.equals("REJECTED"))
						newOrcStatus = "W";
					else if (preOrcBucket.equals("COMPLETED"))
						newOrcStatus = "P";
					else if (preOrcBucket.equals("SUSPENDED"))
						newOrcStatus = "S";
					else if (preOrcBucket.equals("CANCELLED"))
						newOrcStatus = "X";
					// Marks that predecessors set the status, so postUpdateSysVal can act on it.
					// When no predecessor is unfinished, the flag keeps the value saved in mbFlag.
					statusSetByPredecessor = true;
				}
				if (newOrcStatus.equalsIgnoreCase(getString("orc_status"))) {
					statusSetByPredecessor = mbFlag;
					return;
				} else {
					// An S or X result also cascades at once to the children of this row.
					setOrderContentItemStatus(newOrcStatus);
					if (newOrcStatus.equals("S"))
						suspendChildOrcs();
					else if (newOrcStatus.equals("X"))
						cancelChildOrcs();
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/calculateDependentStatus", e.getMessage()), e);
			handleError("DOBJ.ORC_CHECK_PREDECESSOR_FAILED", e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/calculateDependentStatus"));
	}

	/**
	 * Reloads the parent with its current row version and recomputes the parent's status from its
	 * children and tasks. A row without a parent is skipped, and failures report
	 * DOBJ.ORC_PARENT_STATUS_CHECK_FAILED.
	 */
	protected void updateParentORC() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/updateParentORC"));
		String parentOrcKey = getString("orc_parent_key");
		if (parentOrcKey.trim().equals(""))
			return;
		try {
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(),
					"select orc_rowver from orc orc where orc_key=?");
			psUtil.setLong(1, getLong("orc_parent_key"));
			psUtil.execute();
			tcDataSet qds = psUtil.getDataSet();
			tcORC orc = new tcORC(this,parentOrcKey, "", "", "",
					qds.getByteArray("orc_rowver"));

			orc.addErrorReceiver(this);
			orc.setOrderContentItemStatus();
			orc.removeErrorReceiver(this);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/updateParentORC", e.getMessage()), e);
			handleError("DOBJ.ORC_PARENT_STATUS_CHECK_FAILED", e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/updateParentORC"));
	}

	/**
	 * Puts the System Validation task of orcKey on hold by saving it as W with dontCheckParent,
	 * but only when the task is Pending or Waiting. It returns true only in that case, and false
	 * when no task exists or the task is in another bucket. An exception reports
	 * DOBJ.ORC_ERR_HOLD_ORC and returns false.
	 */
	private boolean holdORC(String orcKey) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/eventPreInsert"));
		try {
			boolean milestoneHeld = false;
			tcDataSet qds = new tcDataSet();
			qds
					.setQuery(
							getDataBase(),
							(new StringBuilder())
									.append("select osi.sch_key, sta.sta_bucket, sch.sch_rowver,  osi.osi_rowver from osi osi, sch sch, mil mil,  sta sta where mil.mil_name='System Validation' and  mil.mil_key=osi.mil_key and osi.orc_key=")
									.append(orcKey)
									.append(" and sch.sch_key=osi.sch_key and ")
									.append(" sch.sch_status=sta.sta_status")
									.toString());
			qds.executeQuery();
			if (!qds.isEmpty()) {
				String sysvalStaBucket = qds.getString("sta_bucket").trim()
						.toUpperCase();
				if (sysvalStaBucket.equals("PENDING")
						|| sysvalStaBucket.equals("WAITING")) {
					tcScheduleItem sch = new tcScheduleItem(this, qds.getString("sch_key"),"","",
							qds.getByteArray("sch_rowver"), qds
									.getByteArray("osi_rowver"));
					if (ioOIObj != null)
						sch.setOIObj(ioOIObj);
					if (ibReconciliationEvent)
						sch.setReconciliationEvent(true);
					sch.addErrorReceiver(this);
					sch.setString("sch_status", "W");
					sch.dontCheckParent();
					AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
					engine.pushReason("Data Object", Long.parseLong(APIUtils
							.getLoggedInUser(getDataBase())));
					sch.save();
					engine.popReason();
					sch.removeErrorReceiver(this);
					milestoneHeld = true;
				}
			}
			return milestoneHeld;
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/eventPreInsert", e.getMessage()), e);
			handleError("DOBJ.ORC_ERR_HOLD_ORC");
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/eventPreInsert"));
		}
		return false;
	}

	/**
	 * Delegates to tcProcessUtilities.cancelProcess. When that fails, the first collected error
	 * code, or else the first rejection code, is reported with a fixed message.
	 */
	private boolean cancelORC(String psOrcKey) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/cancelORC"));
		tcProcessUtilities moPUtil = new tcProcessUtilities(this);
		boolean mbRes = moPUtil.cancelProcess(psOrcKey);
		if (!mbRes) {
			tcError maoErrors[] = getErrors();
			if (maoErrors.length > 0) {
				logger.error(LoggerMessages.getMessage("ORCerrcancelORC",
						"tcORC/cancelORC"));
				handleError(maoErrors[0].isCode, new String[] { "Unable to cancel the standard approval process." }, new String[0]);
				return false;
			}
			tcError maoRejections[] = getRejections();
			if (maoRejections.length > 0) {
				logger.error(LoggerMessages.getMessage("ORCerrcancelORC",
						"tcORC/cancelORC"));
				handleError(maoRejections[0].isCode, new String[] { "Unable to cancel the standard approval process." }, new String[0]);
				return false;
			}
		}
		if (mbRes)
			return false;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/cancelORC"));
		return true;
	}

	/**
	 * A negative result from tcProcessUtilities reports DOBJ.ORC_ERR_SUSPEND_ORC and returns
	 * false. Zero returns false without an error, and a positive result returns true.
	 */
	private boolean suspendORC(String psOrcKey) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/suspendORC"));
		tcProcessUtilities moPUtil = new tcProcessUtilities(this);
		int mnResult = moPUtil.suspendORC(psOrcKey);
		if (mnResult < 0) {
			logger.error(LoggerMessages.getMessage("ORCerrsuspendORC",
					"tcORC/suspendORC"));
			handleError("DOBJ.ORC_ERR_SUSPEND_ORC");
			return false;
		}
		if (mnResult == 0)
			return false;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/suspendORC"));
		return true;
	}

	/**
	 * Uses the same result contract as suspendORC. A negative result reports
	 * DOBJ.ORC_ERR_REACTIVATE_ORC, zero gives false and a positive result gives true.
	 */
	private boolean reactivateORC(String psOrcKey, String msOrcStatus) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/reactivateORC"));
		tcProcessUtilities moPUtil = new tcProcessUtilities(this);
		int mnResult = moPUtil.reactivateORC(psOrcKey, msOrcStatus);
		if (mnResult < 0) {
			logger.error(LoggerMessages.getMessage("ORCerrreactivateORC",
					"tcORC/reactivateORC"));
			handleError("DOBJ.ORC_ERR_REACTIVATE_ORC");
			return false;
		}
		if (mnResult == 0)
			return false;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/reactivateORC"));
		return true;
	}

	/**
	 * Opens the child with its row version and sets its status. It returns true unless an
	 * exception is thrown, even when setOrderContentItemStatus itself returned false.
	 */
	private boolean activateORC(String orcKey, byte orcRowver[],
			String msOrcStatus) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/activateORC"));
		try {
			tcORC chOrc = new tcORC(this,orcKey, "", "", "", orcRowver);
			chOrc.addErrorReceiver(this);
			chOrc.setOrderContentItemStatus(msOrcStatus);
			chOrc.removeErrorReceiver(this);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/activateORC", e.getMessage()), e);
			handleError("DOBJ.ORC_ERR_ACTIVATE_ORC");
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/activateORC"));
			return false;
		}
		return true;
	}

	/**
	 * Looks for this row's System Validation task in the Waiting or Suspended bucket. When none
	 * exists, it returns false and does nothing. Otherwise it returns true. Without a process
	 * form, the task is completed along with the other tasks. With a form, the form is saved
	 * automatically when possible.
	 */
	private boolean activateWaitingORC() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/activateWaitingORC"));
		try {
			tcDataSet qds1 = new tcDataSet();
			String qds1Query = (new StringBuilder())
					.append("select sch.sch_key, sch.sch_rowver, osi.osi_rowver  from sch sch, osi osi, sta sta, mil mil ")
					.append("where sch.sch_key=osi.sch_key and sch.sch_status=sta.sta_status and osi.orc_key=")
					.append(getSqlText("orc_key")).append(
							" and (sta.sta_bucket='Waiting' ").append(
							"or sta.sta_bucket='Suspended') and ").append(
							"osi.mil_key=mil.mil_key and mil.mil_name='System Validation'").toString();

			qds1.setQuery(getDataBase(), qds1Query);
			qds1.executeQuery();
			boolean milestonesActivated = false;
			if (!qds1.isEmpty()) {
				milestonesActivated = true;
				tcDataSet qds = new tcDataSet();
				qds
						.setQuery(
								getDataBase(),
								(new StringBuilder())
										.append("select win.win_window_name from win win, tos tos, sdk sdk, orc orc where sdk.win_key=win.win_key and sdk.sdk_key=tos.sdk_key and win.win_type='processform' and tos.tos_key=orc.tos_key and orc.orc_key=")
										.append(getSqlText("orc_key"))
										.toString());
				qds.executeQuery();
				if (qds.getRowCount() == 0) {
					completeSystemValidationMilestone();
				} else {
					boolean savedDOB = autoDOBSave();
					if (!savedDOB) {
						tcDataSet qdsSch = new tcDataSet();
						// The bucket is read again because qds1 also matched Suspended tasks. Only
						// a task still in Waiting is moved to P, and a suspended one is left as it
						// is.
						qdsSch.setQuery(getDataBase(),"select sta_bucket from sch sch, sta sta where sch.sch_status=sta.sta_status "+
														"and sch_key="+qds1.getSqlText("sch_key"));
						qdsSch.executeQuery();
						if(qdsSch.getString("sta_bucket").equalsIgnoreCase("Waiting"))
						{
							tcScheduleItem toUpdate = new tcScheduleItem(this, qds1.getString("sch_key"),"","",
													qds1.getByteArray("sch_rowver"),
													qds1.getByteArray("osi_rowver"));
														if (ioOIObj != null)
														toUpdate.setOIObj(ioOIObj);
														if (ibReconciliationEvent)
														toUpdate.setReconciliationEvent(true);
														// Moving the task to P rather than C leaves it open,
														// because no form row was written automatically.
														toUpdate.setString("sch_status", "P");
														AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
														engine.pushReason("Data Object", Long
														.parseLong(APIUtils
														.getLoggedInUser(getDataBase())));
														toUpdate.save();
														engine.popReason();
						}
					}
				}
			}
			return milestonesActivated;
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/activateWaitingORC", e.getMessage()), e);
			handleError("DOBJ.ORC_ERR_ACTIVATE_ORC");
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/activateWaitingORC"));
		}
		return false;
	}

	/**
	 * Skipped while updating. The source field comes from tos, or from pkg when there is no
	 * tos_key. A query failure falls back to "orc_key". usr_login takes the login of this row's
	 * usr_key, and act_name takes the name of its act_key. Any other source, or a failed lookup,
	 * leaves the key null and defers it to the post-insert step.
	 */
	private void setOrcTosInstanceKeyFromMap() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/setOrcTosInstanceKeyFromMap"));
		if (isUpdating())
			return;
		String msPkgKey = getString("pkg_key");
		String msTosKey = getString("tos_key");
		tcDataSet qds = new tcDataSet();
		String msSrcField;
		if (msTosKey == null || msTosKey.trim().equals("")) {
			try {
				qds.setQuery(getDataBase(),
						"select pkg_tos_instance_src_field from pkg pkg where pkg_key="
								+ msPkgKey);
				qds.executeQuery();
				msSrcField = qds.getString("pkg_tos_instance_src_field");
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/setOrcTosInstanceKeyFromMap", e.getMessage()), e);
				handleError("DOBJ.ORC_PKG_DATA_FAILED", e);
				msSrcField = "orc_key";
			}
		} else {
			try {
				qds
						.setQuery(
								getDataBase(),
								(new StringBuilder())
										.append("select tos_instance_src_field from tos tos where tos_key=")
										.append(msTosKey).toString());
				qds.executeQuery();
				msSrcField = qds.getString("tos_instance_src_field");
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/setOrcTosInstanceKeyFromMap", e.getMessage()), e);
				handleError("DOBJ.ORC_TOS_DATA_FAILED", e);
				msSrcField = "orc_key";
			}
		}
		String msTosInstanceKey = null;
		if (msSrcField.equalsIgnoreCase("usr_login")) {
			try {
				tcDataSet qds1 = new tcDataSet();
				qds1.setQuery(getDataBase(),
						"select usr_login from usr usr where usr_key="
								+ getSqlText("usr_key"));
				qds1.executeQuery();
				msTosInstanceKey = qds1.getString("usr_login");
			} catch (Exception e) {
				logger.error((new StringBuilder()).append(
						"Error retrieving user login:").append(e.getMessage())
						.toString());
			}
		} else if (msSrcField.equalsIgnoreCase("act_name")) {
			try {
				tcDataSet qds1 = new tcDataSet();
				qds1.setQuery(getDataBase(),
						"select act_name from act act where act_key="
								+ getSqlText("act_key"));
				qds1.executeQuery();
				msTosInstanceKey = qds1.getString("act_name");
			} catch (Exception e) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/setOrcTosInstanceKeyFromMap", e.getMessage()), e);
				logger.error((new StringBuilder()).append(
						"Error retrieving organization name:").append(
						e.getMessage()).toString());
			}
		}
		if (msTosInstanceKey == null) {
			ibSetTosInstanceToOrcKey = true;
		} else {
			// Stores the key both in the field and in the row, so the value used by
			// retrieveKeyValues matches the one written.
			setTosInstanceKey(msTosInstanceKey);
			setString("orc_tos_instance_key", msTosInstanceKey);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/setOrcTosInstanceKeyFromMap"));
	}

	/**
	 * Opens a second object on the row just inserted, using its row version, and saves orc_key as
	 * orc_tos_instance_key.
	 */
	private void setOrcTosInstanceKeyToOrcKey() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/setOrcTosInstanceKeyToOrcKey"));
		String msOrcKey = getString("orc_key");
		byte moRowver[] = getByteArray("orc_rowver");
		tcORC moOrc = new tcORC(this,msOrcKey, "", "", "", moRowver);
		moOrc.addErrorReceiver(this);
		moOrc.setString("orc_tos_instance_key", msOrcKey);
		moOrc.save();
		moOrc.removeErrorReceiver(this);
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/setOrcTosInstanceKeyToOrcKey"));
	}

	/**
	 * Checks whether psOrcKey may get another child with package psPkgKey. With no such child, the
	 * answer is true. Otherwise the first match's pkg_create_multiple decides, so for example an
	 * existing child whose flag is 0 gives false. Both keys are placed directly into the SQL text.
	 */
	public static boolean isMultipleAllowed(tcDataProvider poDataProvider,
			String psOrcKey, String psPkgKey) throws tcDataSetException {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcTableDataObj/isMultipleAllowed"));
		tcDataSet ds = new tcDataSet();
		ds
				.setQuery(
						poDataProvider,
						(new StringBuilder())
								.append("select pkg.pkg_create_multiple from pkg pkg, orc orc where pkg.pkg_key=orc.pkg_key and orc.orc_parent_key=")
								.append(psOrcKey).append(" and orc.pkg_key=")
								.append(psPkgKey).toString());
		ds.executeQuery();
		if (ds.isEmpty())
			return true;
		if (ds.getString("pkg_create_multiple").trim().equals("1"))
			return true;
		else
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcTableDataObj/isMultipleAllowed"));
		return false;
	}

	/**
	 * Returns the upper-cased bucket for a status code. An unknown code, or a failure to load sta,
	 * gives "". The failure is also reported as DOBJ.SCHTM_STATUS_READ_FAILED. psSchStatus must
	 * not be null, because Hashtable rejects null keys, and the match is exact, so "p" does not
	 * find "P".
	 */
	protected String getStatusBucket(String psSchStatus) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/getStatusBucket"));
		if (ihStatusBucket.isEmpty())
			try {
				String msQuery = "SELECT sta_status, sta_bucket FROM sta";
				tcDataSet mqDS = CacheUtil
						.getSetCachedQuery(getDataBase(), msQuery, msQuery,
								"ProcessDefinition");
				int mnRowCount = mqDS.getRowCount();
				for (int x = 0; x < mnRowCount; x++) {
					mqDS.goToRow(x);
					ihStatusBucket.put(mqDS.getString("sta_status"), mqDS
							.getString("sta_bucket").trim().toUpperCase());
				}
			} catch (Exception poException) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
						"tcORC/getStatusBucket", poException.getMessage()),
						poException);
				handleError("DOBJ.SCHTM_STATUS_READ_FAILED",
						new String[] { psSchStatus }, new String[0],
						poException);
				return "";
			}
		if ((String) ihStatusBucket.get(psSchStatus) == null) {
			return "";
		} else {
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/getStatusBucket"));
			return (String) ihStatusBucket.get(psSchStatus);
		}
	}

	/**
	 * Reads XL.SuspensionProcess with the default "ALL". An error reports
	 * DOBJ.SCHTM_DETERMINE_SUSPENSION_PROCESS_TYPE_FAILED and also yields "ALL".
	 */
	protected String getSuspensionProcessType() {
		try {
			return tcServerProperties
					.getValue("XL.SuspensionProcess", "ALL");
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/checkCancelled", e.getMessage()), e);
			handleError("DOBJ.SCHTM_DETERMINE_SUSPENSION_PROCESS_TYPE_FAILED",
					e);
		}
		return "ALL";
	}

	/**
	 * Reads XL.CancellationProcess with the default "ALL". An error reports
	 * DOBJ.SCHTM_DETERMINE_CANCELLATION_PROCESS_TYPE_FAILED and also yields "ALL".
	 */
	protected String getCancellationProcessType() {
		try {
			return tcServerProperties.getValue("XL.CancellationProcess",
					"ALL");
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/checkCancelled", e.getMessage()), e);
			handleError(
					"DOBJ.SCHTM_DETERMINE_CANCELLATION_PROCESS_TYPE_FAILED", e);
		}
		return "ALL";
	}

	/**
	 * Writes the process form row, whose table is sdk_name, for this orc row. It returns false
	 * when there is no tos_key or definition, when none of autosave, request, policy or account
	 * applies, when a form row already exists or when sdk_key is null. Supplied processFormData
	 * becomes the form content; otherwise the content is prepopulated. The save runs under an
	 * audit reason, and its result is returned. Any exception returns false.
	 */
	public boolean autoDOBSave(tcDataSetData processFormData) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/autoDOBSave"));

		try {
			String msOrcKey = getString("orc_key");
			String msThisTosKey = getString("tos_key");
			if (msThisTosKey == null || msThisTosKey.trim().equals("")) {
				return false;
			}
			String defQuery = (new StringBuilder())
					.append(
							"select tos_autosave, tos.sdk_key, sdk.sdk_name, ")
					.append("sdk.sdk_active_version from tos tos, sdk sdk ")
					.append("where tos.tos_key=").append(msThisTosKey).append(
							" and tos.sdk_key=sdk.sdk_key").toString();
			tcDataSet qds = CacheUtil.getSetCachedQuery(getDataBase(),
					defQuery, defQuery, "ProcessDefinition");

			if (qds.getRowCount() == 0) {
				return false;
			}
			
			// Request-based and policy-based provisioning are detected only when the OI object is
			// a tcOIU with a non-empty request_key or pol_key.
			boolean blnRequestBasedProvision = false;
			if (ioOIObj instanceof tcOIU
					&& !((tcDataObj) ioOIObj).getString("request_key").equals(
							"")) {
				blnRequestBasedProvision = true;
			}
			boolean blnAPBasedProvision = false;
			if (ioOIObj instanceof tcOIU
					&& !((tcDataObj) ioOIObj).getString("pol_key").equals("")) {
				blnAPBasedProvision = true;
			}

			// For example, tos_autosave '0' with no policy, no request and no account returns
			// false before any form object is built.
			if (!qds.getString("tos_autosave").equals("1")
					&& !blnAPBasedProvision && !blnRequestBasedProvision
					&& account == null) {
				return false;
			}
			String[] masForeignKeyNames = { "orc_key" };
			String masForeignKeyValues[] = { msOrcKey };
			String msTableName = qds.getString("sdk_name");
			// The form's key column is named sdk_name plus "_key", and its version column, set
			// next, is sdk_name plus "_version", taking the active version.
			tcUDProcess moUDProcess = new tcUDProcess(this, msTableName, msOrcKey, 
					msTableName + "_key", "", masForeignKeyNames,
					masForeignKeyValues, new byte[0]);
			if (processFormData != null)
				moUDProcess.getDs().setDataSetData(processFormData);

			moUDProcess.setString(msTableName + "_version", qds
					.getString("sdk_active_version"));
			moUDProcess.setOIObj(ioOIObj);
			moUDProcess.enableAutoSave(true);

			boolean recFound = false;
			String recQry = (new StringBuilder())
					.append("select count(*) as counter from ").append(
							qds.getString("sdk_name")).append(
							" where orc_key=").append(getSqlText("orc_key"))
					.toString();
			tcDataSet recds = new tcDataSet();
			recds.setQuery(getDataBase(), recQry);
			recds.executeQuery();
			int recCount = recds.getInt("counter");
			// Only one form row per orc_key is written. An existing row returns false and is not
			// overwritten.
			if (recCount > 0) {
				return false;
			}

			tcDataSet moDs = new tcDataSet();
			StringBuffer moQueryBuffer = new StringBuffer(256);
			moQueryBuffer.append("select tos.sdk_key from tos, sdk");
			moQueryBuffer.append(" where tos.tos_key=");
			moQueryBuffer.append(getString("tos_key"));
			moQueryBuffer.append(" and tos.sdk_key=sdk.sdk_key");
			moDs.setQuery(getDataBase(), moQueryBuffer.toString());
			moDs.executeQuery();
			if (moDs.isNull("sdk_key")) {
				return false;
			}

			tcDataSet dsObiSrc = new tcDataSet();
			// The resource instance comes from oio when usr_key is empty, and from oiu otherwise.
			// When neither has one, orc_target is 0 or 1 and an OI object is set, the OI object's
			// obi_key is used.
			if (getString("usr_key").equals(""))
				dsObiSrc.setQuery(getDataBase(),
						"select oio.obi_key from oio oio where oio.orc_key="
								+ getSqlText("orc_key"));
			else
				dsObiSrc.setQuery(getDataBase(),
						"select oiu.obi_key from oiu oiu where oiu.orc_key="
								+ getSqlText("orc_key"));
			dsObiSrc.executeQuery();
			if (dsObiSrc.isNull("obi_key")
					&& (getInt("orc_target") == 0 || getInt("orc_target") == 1)
					&& ioOIObj != null) {
				dsObiSrc.setString("obi_key", ((tcDataObj) ioOIObj)
						.getString("obi_key"));
			}
			String msSdkKey = moDs.getString("sdk_key");
			// polKey ends up as the policy key or as "", so the following block always sets
			// pol_key on the form, possibly to "".
			String polKey = null;
			if (ioOIObj instanceof tcOIU
					&& !((tcDataObj) ioOIObj).getString("pol_key").equals("")) {
				polKey = ((tcDataObj) ioOIObj).getString("pol_key");
			} else {
				polKey = "";
			}
			tcPrePopulateUtility prePopUtil = new tcPrePopulateUtility(this);
			if (polKey != null) {
				prePopUtil.setPolicyKey(polKey);
				moUDProcess.setString("pol_key", polKey);
			}
			if (ioOIObj instanceof tcOIU
					&& !((tcDataObj) ioOIObj).getString("request_key").equals(
							"")) {
				// A request_key that does not parse as a long is logged and left at 0, so it is
				// not set on the form.
				long requestKey = 0L;
				try {
					requestKey = Long.parseLong(((tcDataObj) ioOIObj)
							.getString("request_key"));
				} catch (Exception nee) {
					logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
							"tcORC/autoDOBSave", nee.getMessage()), nee);
				}
				if (requestKey > 0L) {
					moUDProcess.setLong("request_key", requestKey);
				}
			}
			// Prepopulation runs only when no form data was supplied, using the resource instance
			// key found above.
			if (processFormData == null) {
				prePopUtil.setResoruceInstanceKey(dsObiSrc
						.getSqlText("obi_key"));
				moUDProcess.getDs().setDataSetData(
						prePopUtil.prePopulate(msSdkKey, msOrcKey, moUDProcess
								.getDs().getDataSetData()));
			}
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			// The policy key is the audit reason when present; otherwise the reason is "Manual"
			// with the logged-in user key.
			if (polKey != null && !polKey.equals(""))
				engine.pushReason("Access Policy",Long.parseLong(polKey));
			else
				engine.pushReason("Manual",Long.parseLong(APIUtils
						.getLoggedInUser(getDataBase())));
			boolean mbDobSaved = moUDProcess.save();
			engine.popReason();
			return mbDobSaved;
		} catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/autoDOBSave", poException.getMessage()),
					poException);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
					"tcORC/autoDOBSave"));
			return false;
		}
	}

	public boolean autoDOBSave() {
		return autoDOBSave(null);
	}

	/**
	 * Returns "orc_key" followed by each column of the sdk's active version whose name matches
	 * LIKE '%_key', where '_' matches any single character. For example, columns a_key and b_key
	 * give ["orc_key","a_key","b_key"]. On error the method returns null.
	 */
	private String[] getSDKDataObjectKeys(String psSdkKey) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/getSDKDataObjectKeys"));
		String methodName = "tcORC:getSDKDataObjectKeys";
		try {
			tcDataSet moSdkSdcDs = new tcDataSet();
			moSdkSdcDs
					.setQuery(
							getDataBase(),
							(new StringBuilder())
									.append("select sdc_name,sdk_name from sdk sdk, sdc sdc where sdc.sdk_key = sdk.sdk_key and sdc.sdc_name like '%_key' and sdk.sdk_key = ")
									.append(psSdkKey)
									.append(" and sdk.sdk_active_version=sdc.sdc_version")
									.toString());
			moSdkSdcDs.executeQuery();
			logger.debug(LoggerMessages.getMessage("DataMethodDebug",
					methodName, "Table Name", moSdkSdcDs.getString("sdk_name")));
			String masForeignKeys[] = new String[moSdkSdcDs.getRowCount() + 1];
			masForeignKeys[0] = "orc_key";
			for (int i = 0; i < moSdkSdcDs.getRowCount(); i++) {
				moSdkSdcDs.goToRow(i);
				masForeignKeys[i + 1] = moSdkSdcDs.getString("sdc_name").trim();
			}

			return masForeignKeys;
		} catch (Exception poException) {
			logger
					.error(LoggerMessages.getMessage("ErrorMethodDebug",
							"tcORC/getSDKDataObjectKeys", poException
									.getMessage()), poException);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/getSDKDataObjectKeys"));
		return null;
	}

	/**
	 * Builds a map from sink field name to an array of sink field, source value and sink dob for
	 * this row and its ancestors. Walking up orc_parent_key, each parent's package is prepended to
	 * a comma-separated hierarchy; for example, own package 10 and parent package 7 give "7,10". A
	 * later level overwrites an earlier entry for the same field. The walk stops at an empty
	 * pkh_key or at the top.
	 */
	private Hashtable getMappedData() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/getMappedData"));
		try {
			Hashtable retHash = new Hashtable();
			String pkgKey = getString("pkg_key");
			String pkhKey = getString("pkh_key");
			String orcParent = getString("orc_parent_key");
			if (pkhKey.trim().equals(""))
				return retHash;
			StringBuffer pkgHierB = new StringBuffer();
			pkgHierB.append(pkgKey);
			Vector fldMaps = new Vector();
			fldMaps = getMappedData(orcParent, pkgKey, pkhKey, pkgHierB
					.toString());
			for (int i = 0; i < fldMaps.size(); i++) {
				Object fldInfo[] = (Object[]) fldMaps.elementAt(i);
				retHash.put(fldInfo[0], fldInfo);
			}

			while (!orcParent.trim().equals("")) {
				tcDataSet qds = new tcDataSet();
				qds
						.setQuery(
								getDataBase(),
								(new StringBuilder())
										.append("select pkg_key, pkh_key, orc_parent_key from orc orc where orc_key=")
										.append(orcParent).toString());
				qds.executeQuery();
				pkhKey = qds.getString("pkh_key");
				if (pkhKey.trim().equals(""))
					return retHash;
				String parentPkgKey = qds.getString("pkg_key");
				// orcParent moves one level up before the call, so each pass passes the
				// grandparent key as the starting point for the descent.
				orcParent = qds.getString("orc_parent_key");
				pkgHierB.insert(0, (new StringBuilder()).append(parentPkgKey)
						.append(",").toString());
				fldMaps = new Vector();
				fldMaps = getMappedData(orcParent, pkgKey, pkhKey, pkgHierB
						.toString());
				for (int i = 0; i < fldMaps.size(); i++) {
					Object fldInfo[] = (Object[]) fldMaps.elementAt(i);
					retHash.put(fldInfo[0], fldInfo);
				}
			}

			return retHash;
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/getMappedData", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcORC/getMappedData"));
		return new Hashtable();
	}

	/**
	 * Reads the pdf mappings of pkhKey whose sink tos belongs to pkgKey and whose sink hierarchy
	 * is in the given list. For each mapping it descends from psOrcKey through the packages in
	 * pdf_source_hierarchy, then reads the source field from the source table for the orc found.
	 * An empty psOrcKey returns an empty vector.
	 */
	private Vector getMappedData(String psOrcKey, String pkgKey,
			String pkhKey, String pkgHier) throws Exception {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/getMappedData"));
		Vector retVect = new Vector();
		if (psOrcKey.trim().equals(""))
			return retVect;
		tcDataSet qds = new tcDataSet();
		qds
				.setQuery(
						getDataBase(),
						(new StringBuilder())
								.append("select pdf_key, pdf_source_hierarchy, pdf_source_name as pdf_source_field, pdf_source_table, pdf_target_name as pdf_sink_field, pdf_sink_dob from pdf pdf where pkh_key=")
								.append(pkhKey)
								.append(" ")
								.append(
										"and pdf_tos_sink_key in (select tos.tos_key from tos tos where tos.pkg_key= ")
								.append(pkgKey).append(") ").append(
										"and pdf_sink_hierarchy in (").append(
										pkgHier).append(")").toString());
		qds.executeQuery();
		if (qds.getRowCount() == 0)
			return retVect;
		for (int i = 0; i < qds.getRowCount(); i++) {
			qds.goToRow(i);
			String srcPkgHier = qds.getString("pdf_source_hierarchy");
			String srcField = qds.getString("pdf_source_field");
			String srcTable = qds.getString("pdf_source_table");
			String snkField = qds.getString("pdf_sink_field");
			String snkDOB = qds.getString("pdf_sink_dob");
			String parOrcKey = psOrcKey;
			StringTokenizer srcTok = new StringTokenizer(srcPkgHier, ",");
			// Each token selects the child of the current orc with that package. For example,
			// "5,9" takes the child with package 5 and then that child's child with package 9. A
			// missing child raises an exception that ends the whole lookup.
			while (srcTok.hasMoreTokens()) {
				String srcChildPkg = srcTok.nextToken();
				tcDataSet qds1 = new tcDataSet();
				qds1.setQuery(getDataBase(),
						"select orc_key from orc orc where orc_parent_key="
								+ parOrcKey + " and pkg_key=" + srcChildPkg);
				qds1.executeQuery();
				parOrcKey = qds1.getString("orc_key");
				if (parOrcKey.trim().equals(""))
					throw new Exception(
							"Error travelling down Source ORC hierarchy");
			}

			tcDataSet qds1 = new tcDataSet();
			qds1.setQuery(getDataBase(), "select " + srcField + " from "
					+ srcTable + " where orc_key=" + parOrcKey);
			qds1.executeQuery();
			// The display text of the source field is stored, not its typed value.
			String srcValue = qds1.getDisplayText(srcField);
			String fldMapInfo[] = { snkField, srcValue, snkDOB };
			retVect.addElement(fldMapInfo);
		}

		logger.debug(LoggerMessages.getMessage("leftMethodDebug",
				"tcORC/getMappedData"));
		return retVect;
	}

	/**
	 * Collects object-to-process data flows (odf) for this tos. Metadata rows and rows naming
	 * child tables are dropped. For each remaining mapping, the source column is read from the
	 * object form table by resource instance key, and [sink column, value] is added when the value
	 * is non-empty. Errors are only logged, and whatever was collected so far is returned.
	 */
	public Vector setObjectToProcessDataFlow() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcORC/setObjectToProcessDataFlow"));
		Vector vDataFlow = new Vector();
		try {
			tcDataSet dsObjtoPkg = new tcDataSet();
			dsObjtoPkg.setQuery(getDataBase(),(new StringBuilder()).append("select distinct srcsdk.sdk_name as srcsdk_name, snksdk.sdk_name ")
																					.append("as snksdk_name, odf_source_name as srcsdc_name, odf_target_name ")
																					.append("as snksdc_name, odf_metadata_flag, odf_target_child_name, odf_source_child_name ")
																					.append("from odf odf, tos tos, pkg pkg, obj obj,sdk srcsdk, ")
																					.append("sdk snksdk where odf.tos_key=")
																					.append(getSqlText("tos_key"))
																					.append(" and odf.obj_key=pkg.obj_key ")
																					.append("and pkg.obj_key=obj.obj_key and tos.pkg_key=pkg.pkg_key ")
																					.append("and srcsdk.sdk_key=obj.sdk_key and snksdk.sdk_key=tos.sdk_key").toString());
			dsObjtoPkg.executeQuery();
			for (int k = 0; k < dsObjtoPkg.getRowCount(); k++) {
				dsObjtoPkg.goToRow(k);
				// Deleting a row shifts the later rows up, so k is decremented to look at the same
				// index again.
				if (dsObjtoPkg.getString("odf_metadata_flag").equals("1")) {
					dsObjtoPkg.deleteRow();
					k--;
				}
			}

			for (int k = 0; k < dsObjtoPkg.getRowCount(); k++) {
				dsObjtoPkg.goToRow(k);
				if (!dsObjtoPkg.getString("odf_target_child_name").equals("") || 
					!dsObjtoPkg.getString("odf_source_child_name").equals("")) {
					dsObjtoPkg.deleteRow();
					k--;
				}
			}

			tcDataSet dsObiSrc = new tcDataSet();
			// The resource instance is chosen the same way as in autoDOBSave: oio when usr_key is
			// empty, oiu otherwise, falling back to the OI object's obi_key.
			if (getString("usr_key").equals(""))
				dsObiSrc.setQuery(getDataBase(),
						"select oio.obi_key from oio oio where oio.orc_key="
								+ getSqlText("orc_key"));
			else
				dsObiSrc.setQuery(getDataBase(),
						"select oiu.obi_key from oiu oiu where oiu.orc_key="
								+ getSqlText("orc_key"));
			dsObiSrc.executeQuery();
			if (dsObiSrc.isNull("obi_key")
					&& (getInt("orc_target") == 0 || getInt("orc_target") == 1)
					&& ioOIObj != null) {
				dsObiSrc.setString("obi_key", ((tcDataObj) ioOIObj)
						.getString("obi_key"));
			}
			if (dsObjtoPkg.getRowCount() > 0) {
				for (int i = 0; i < dsObjtoPkg.getRowCount(); i++) {
					dsObjtoPkg.goToRow(i);
					tcDataSet dsSdcSrc = new tcDataSet();
					dsSdcSrc.setQuery(getDataBase(), "select "
							+ dsObjtoPkg.getString("srcsdc_name") + " from "
							+ dsObjtoPkg.getString("srcsdk_name")
							+ " where obi_key=" + dsObiSrc.getSqlText("obi_key"));

					dsSdcSrc.executeQuery();
					if (!dsSdcSrc.getString(dsObjtoPkg
							.getString("srcsdc_name")).equals("")) {
						Object msDataFlow[] = new Object[2];
						msDataFlow[0] = dsObjtoPkg.getString("snksdc_name");
						int dataType = dsSdcSrc.getDataType(dsObjtoPkg
								.getString("srcsdc_name"));
						// Date and timestamp columns keep their types, and every other type is
						// passed on as a string.
						if (dataType == tcVariantTypes.DATE)
							msDataFlow[1] = dsSdcSrc.getDate(dsObjtoPkg
									.getString("srcsdc_name"));
						else if (dataType == tcVariantTypes.TIMESTAMP)
							msDataFlow[1] = dsSdcSrc.getTimestamp(dsObjtoPkg
									.getString("srcsdc_name"));
						else
							msDataFlow[1] = dsSdcSrc.getString(dsObjtoPkg
									.getString("srcsdc_name"));
						vDataFlow.add(msDataFlow);
					}
				}

			}
		} catch (Exception ex) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcORC/setObjectToProcessDataFlow", ex.getMessage()), ex);
		}
		logger
				.debug(LoggerMessages.getMessage("LeftMethodDebug",
						"tcORC/setObjectToProcessDataFlow"));
		return vDataFlow;
	}

	/**
	 * Must be set before save so that the tasks and the process form created during the events
	 * receive it.
	 */
	public void setOIObj(tcOIIntf poOIObj) {
		ioOIObj = poOIObj;
	}

	/**
	 * When true, the 'Awaiting Object Data' tasks are inserted while the System Validation task is
	 * completed.
	 */
	public void addDataTask(boolean pbAddDataTask) {
		ibAddDataTask = pbAddDataTask;
	}

	/**
	 * When true, the 'Awaiting Approval Data' tasks are inserted while the System Validation task
	 * is completed.
	 */
	public void addFormTask(boolean pbAddFromTask) {
		ibAddFormTask = pbAddFromTask;
	}

	/**
	 * Marks the saves as part of reconciliation. The flag is passed on to tasks and changes
	 * completeSystemValidationMilestone.
	 */
	public void setReconciliationEvent(boolean pbReconEvent) {
		ibReconciliationEvent = pbReconEvent;
	}

	/**
	 * A non-null account makes autoDOBSave proceed even without autosave, request or policy.
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

}
