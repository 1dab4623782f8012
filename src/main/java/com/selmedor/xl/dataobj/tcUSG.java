/*
 * Stores one user's membership in one group as a usg row keyed by usr_key and ugp_key, hooking
 * into the insert, update and delete events of tcLinkDataObj. Insert and update first check group
 * permission through tcGroupAllowed, and insert places the row after the highest usg or gpg
 * priority in the group. A priority change shifts the other usg and gpg rows lying between the old
 * and new number, saving each one through its own tcUSG or tcGPG whose priority cascade is
 * switched off so those saves do not shift further. After insert and delete the user's access
 * policies are evaluated again when the group has any, and removal from the All Users group is
 * refused.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.util.tcGroupAllowed;
import com.selmedor.xl.orb.dataobj._tcUSGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.platform.Platform;

public class tcUSG extends tcLinkDataObj implements _tcUSGIntfOperations
{
	private static Logger logger = Logger.getLogger("Xellerate.Server");

	/**
	 * When false, verifyPermissions returns true without asking tcGroupAllowed, so insert and
	 * update skip the group check; set through setCheckPermissions.
	 */
	private boolean ibCheckPermissions = true;
	/**
	 * When true, eventPreUpdate skips findMaxValue and eventPostUpdate does not shift other rows;
	 * set by dontUpdatePriorities on each row saved during a shift, cleared again by
	 * increasePriority and decreasePriority.
	 */
	private boolean ibDontUpdatePriority = false;
	/**
	 * Set by setRemovalByRule; when true eventPostDelete still clears the user's risk date but
	 * does not evaluate policies.
	 */
	private boolean ibRemovedByRule = false;
	/**
	 * Assigned only by the four-argument constructor; the other constructors leave it null.
	 */
	tcOrbServerObject ioCreator;
	/**
	 * Larger of the highest usg and highest gpg priority in the group, filled by findMaxValue
	 * before an update and read by increasePriorities to cap the moved row; it keeps its old
	 * value, 0 by default, when findMaxValue fails.
	 */
	private int inMax;
	/**
	 * Flag to indicate if the policies must be re-evaluated
	 */
	private boolean evaluatePolicies = true;

	public tcUSG()
	{
		isTableName = "usg";
	}

	protected tcUSG(tcOrbServerObject poCreator)
	{
		super(poCreator);
		isTableName = "usg";
	}

	/**
	 * Loads an existing membership row, passing the key values in the order names() declares them
	 * (usr_key then ugp_key) together with the row's usg_rowver bytes; increasePriorities and
	 * decreasePriorities build one of these for every row they resave.
	 */
	public tcUSG(tcOrbServerObject poCreator, String psUsrKey, String psUgpKey, byte[] poUsgRowver)
	{
		super(poCreator);
		isTableName = "usg";
		this.ioCreator = poCreator;

		initialize(new String[] { psUsrKey, psUgpKey }, poUsgRowver);
	}

	/**
	 * The order here fixes the index of each key in isKeyValues: index 0 is usr_key and index 1 is
	 * ugp_key, which verifyPermissions relies on.
	 */
	protected void names()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/names"));
		this.isKeyNames = new String[2];
		this.isKeyNames[0] = "usr_key";
		this.isKeyNames[1] = "ugp_key";
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/names"));
	}

	/**
	 * Returns true at once when checking is off; otherwise tcGroupAllowed decides for the current
	 * database user whether the group key is allowed, and any exception is logged and turned into
	 * false, which the callers report as a permission error.
	 */
	private boolean verifyPermissions() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/verifyPermissions"));
		if (!this.ibCheckPermissions) {
			return true;
		}
		try
		{
			tcGroupAllowed grpAllow = new tcGroupAllowed(getDataBase(), getDataBase().getUser());
			return grpAllow.isAllowed(this.isKeyValues[1]);
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/verifyPermissions", e.getMessage()), e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/verifyPermissions"));
		}
		return false;
	}

	public void setCheckPermissions(boolean pbValue) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/setCheckPermissions"));
		this.ibCheckPermissions = pbValue;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/setCheckPermissions"));
	}

	/**
	 * The priority is filled in before super.eventPreInsert so the row carries it when it is
	 * written.
	 */
	protected void eventPreInsert() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/eventPreInsert"));
		if (!verifyPermissions()) {
			handleError("DOBJ.GRP.PERMISSION_ERROR");
			logger.error(LoggerMessages.getMessage("PermissionError", "tcUSG/eventPreInsert"));
		}
		setLowestPriority();
		super.eventPreInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/eventPreInsert"));
	}

	protected void eventPostInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/eventPostInsert"));
		// Rule-based memberships (USG_RULE_BASED equal to "1") take the empty branch and skip
		// policy evaluation; other rows are evaluated only while evaluatePolicies is true.
		if (getString("USG_RULE_BASED").trim().equals("1"));
		else
		if (this.evaluatePolicies)
		{
			if (!evaluatePolicies())
			{
				handleError("DOBJ.GEN_ERROR", new String[] { "An error occurred while evaluating user object policies." }, new String[0]);
				logger.error(LoggerMessages.getMessage("EvalUsrObPolErr", "tcUSG/eventPostInsert"));
			}
		}

		super.eventPostInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/eventPostInsert"));
	}

	protected void eventPreUpdate()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/eventPreUpdate"));
		if (!verifyPermissions()) {
			handleError("DOBJ.GRP.PERMISSION_ERROR");
			logger.error(LoggerMessages.getMessage("PermissionError", "tcUSG/eventPreUpdate"));
		}
		// inMax has to be known here because eventPostUpdate may call increasePriorities, which
		// caps the moved row at it.
		if (!this.ibDontUpdatePriority) findMaxValue();
		super.eventPreUpdate();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/eventPreUpdate"));
	}

	protected void eventPostUpdate()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/eventPostUpdate"));
		// getInt gives the value being saved and getCurrentInt the stored one; a larger number
		// calls increasePriorities and a smaller one decreasePriorities, e.g. 2 to 5 takes the
		// first path and 5 to 2 the second.
		if ((getInt("USG_PRIORITY") != getCurrentInt("USG_PRIORITY")) && (!this.ibDontUpdatePriority))
		{
			if (getInt("USG_PRIORITY") > getCurrentInt("USG_PRIORITY")) increasePriorities();
			else if (getInt("USG_PRIORITY") < getCurrentInt("USG_PRIORITY")) decreasePriorities();
		}
		super.eventPostUpdate();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/eventPostUpdate"));
	}

	protected void eventPreDelete()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/eventPreDelete"));
		try
		{
			tcDataSet dataSet = new tcDataSet();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			// The group name is read from the stored ugp_key, so the check applies to the group
			// the row belongs to at deletion time.
			psUtil.setStatement(getDataBase(), "SELECT ugp_name FROM ugp WHERE ugp_key=?");
			psUtil.setLong(1, getCurrentLong("ugp_key"));
			psUtil.execute();
			dataSet = psUtil.getDataSet();
			// The name comparison ignores case, so any casing of All Users blocks the delete.
			if (dataSet.getString("ugp_name").equalsIgnoreCase("All Users")) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/eventPreDelete", ""));
				handleError("DOBJ.USG_CANNOT_REMOVE_USER_FROM_ALLUSERS", new String[] { "User cannot be removed from the All Users Group" }, new String[0]);
			}
		}
		catch (Exception poException)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/eventPreDelete", poException.getMessage()), poException);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting user from a group" }, new String[0], poException);
		}

		super.eventPreDelete();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/eventPreDelete"));
	}

	protected void eventPostDelete()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/eventPostDelete"));
		try
		{
			// The user is scored again by the next risk aggregation, from the roles he still holds.
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "update usr set usr_risk_update_date = null where usr_key = ?");
			psUtil.setLong(1, getCurrentLong("usr_key"));
			psUtil.executeUpdate();
			// Policy evaluation runs only for removals not marked by setRemovalByRule and only
			// while evaluatePolicies is true; a false result is reported through handleError.
			if (!this.ibRemovedByRule)
			{
				if (this.evaluatePolicies)
				{
					if (!evaluatePolicies())
					{
						handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while evaluating User Object Policies." }, new String[0]);
						logger.error(LoggerMessages.getMessage("EvalUsrObPolErr", "tcUSG/eventPostDelete"));
					}
				}
			}
		}
		catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/eventPostDelete", poException.getMessage()), poException);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while increaseing priorties." }, new String[0], poException);
		}

		super.eventPostDelete();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/eventPostDelete"));
	}

	/**
	 * Runs two MAX queries on the group and keeps the larger value, e.g. usg max 4 and gpg max 6
	 * give inMax 6; on equal values the gpg value is taken. Failures are only logged, so inMax may
	 * be stale.
	 */
	private void findMaxValue() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/findMaxValue"));
		try
		{
			tcDataSet qds = new tcDataSet();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "SELECT MAX(usg_priority) as MAX FROM usg where ugp_key=?");
			psUtil.setString(1, getSqlText("ugp_key"));
			psUtil.execute();
			qds = psUtil.getDataSet();
			int mnUsgMax = qds.getInt("MAX");

			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "SELECT MAX(gpg_priority) as MAX FROM gpg WHERE ugp_key= ?");
			psUtil.setString(1, getSqlText("ugp_key"));
			psUtil.execute();
			qds = psUtil.getDataSet();
			int mnGpgMax = qds.getInt("MAX");
			if (mnGpgMax >= mnUsgMax) this.inMax = mnGpgMax;
			else this.inMax = mnUsgMax;
		}
		catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/findMaxValue", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/findMaxValue"));
	}

	/**
	 * Reports whether any usg row in this group already holds the given priority, by counting
	 * matching rows.
	 */
	private boolean findDuplicatePriority(int pnPriority)
	  throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/findDuplicatePriority"));
		tcDataSet qdsUSG = new tcDataSet();
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		psUtil.setStatement(getDataBase(), "SELECT COUNT(*) AS total FROM usg WHERE usg_priority=? AND ugp_key=?");
		psUtil.setInt(1, pnPriority);
		psUtil.setString(2, getSqlText("ugp_key"));
		psUtil.execute();
		qdsUSG = psUtil.getDataSet();
		if (qdsUSG.getInt("total") > 0)
		{
			return true;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/findDuplicatePriority"));
		return false;
	}

	/**
	 * Shifts rows after the user's row moves to a larger number. usg rows with priority above the
	 * old value up to the new value are read in priority order; each other user's row drops by
	 * one, so moving from 2 to 4 turns rows at 3 and 4 into 2 and 3. For the current user's row:
	 * at or above inMax it is set to inMax, for a one-step move it is set to the new value,
	 * otherwise it is skipped.
	 */
	protected void increasePriorities()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/increasePriorities"));
		try
		{
			int nNewPriority = getInt("USG_PRIORITY");
			int nOldPriority = getCurrentInt("USG_PRIORITY");
			String msCurrentUsrKey = getString("usr_key");
			tcDataSet qdsUSG = new tcDataSet();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			 psUtil.setStatement(getDataBase(), "SELECT * FROM usg WHERE ugp_key=? AND (USG_PRIORITY > ? AND USG_PRIORITY <= ? ) ORDER BY usg_priority");
			psUtil.setString(1, getSqlText("UGP_KEY"));
			psUtil.setInt(2, nOldPriority);
			psUtil.setInt(3, nNewPriority);
			psUtil.execute();
			qdsUSG = psUtil.getDataSet();
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			// The database user string must parse as a long; a NumberFormatException lands in the
			// catch below and is reported through handleError.
			long loggedInUserKey = Long.parseLong(getDataBase().getUser());
			for (int x = 0; x < qdsUSG.getRowCount(); x++)
			{
				qdsUSG.goToRow(x);

				tcUSG moUSG = new tcUSG(this, qdsUSG.getString("usr_key"), qdsUSG.getString("ugp_key"), qdsUSG.getByteArray("usg_rowver"));

				if ((qdsUSG.getInt("usg_priority") >= this.inMax) && (msCurrentUsrKey.equals(qdsUSG.getString("usr_key")))) moUSG.setInt("usg_priority", this.inMax);
				else if ((Math.abs(nOldPriority - nNewPriority) == 1) && (nOldPriority < nNewPriority) && (msCurrentUsrKey.equals(qdsUSG.getString("usr_key"))))
					moUSG.setInt("usg_priority", nNewPriority);
				else {
					// the row being moved is left untouched here
					if (msCurrentUsrKey.equals(qdsUSG.getString("usr_key"))) continue;
					moUSG.setInt("usg_priority", moUSG.getInt("usg_priority") - 1);
				}

				// Switching off the cascade on the child row stops its own save from starting
				// another shift, and each save is bracketed by pushReason and popReason so the
				// audit engine records it as a Manual change by the logged-in user.
				moUSG.dontUpdatePriorities();
				engine.pushReason("Manual", loggedInUserKey);
				moUSG.save();
				engine.popReason();
			}
			tcDataSet qdsGPG = new tcDataSet();
			psUtil = new PreparedStatementUtil();
			 // Unlike the usg query, this range includes the old priority; every gpg row from the
			 // old to the new value drops by one.
			 psUtil.setStatement(getDataBase(), "SELECT * FROM gpg WHERE ugp_key=? AND (GPG_PRIORITY >= ? AND GPG_PRIORITY <= ?)");
			psUtil.setString(1, getSqlText("UGP_KEY"));
			psUtil.setInt(2, nOldPriority);
			psUtil.setInt(3, nNewPriority);
			psUtil.execute();
			qdsGPG = psUtil.getDataSet();
			for (int x = 0; x < qdsGPG.getRowCount(); x++)
			{
				qdsGPG.goToRow(x);

				tcGPG moGPG = new tcGPG(this, qdsGPG.getString("gpg_ugp_key"), qdsGPG.getString("ugp_key"), qdsGPG.getByteArray("gpg_rowver"));

				moGPG.setInt("gpg_priority", moGPG.getInt("gpg_priority") - 1);
				moGPG.dontUpdatePriorities();
				engine.pushReason("Manual", loggedInUserKey);
				moGPG.save();
				engine.popReason();
			}
		}
		catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/increasePriorities", poException.getMessage()), poException);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while increaseing priorties." }, new String[0], poException);
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/increasePriorities"));
	}

	/**
	 * Shifts rows after the user's row moves to a smaller number. usg rows from the new value up
	 * to the old value are read; every other user's row goes up by one, so moving from 5 to 2
	 * turns rows at 2, 3 and 4 into 3, 4 and 5, and every row in the range is saved again with the
	 * cascade off.
	 */
	protected void decreasePriorities()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/decreasePriorities"));
		try {
			int nNewPriority = getInt("USG_PRIORITY");
			int nOldPriority = getCurrentInt("USG_PRIORITY");
			boolean mbInRange = false;
			String msCurrentUsrKey = getString("usr_key");
			// mbInRange is true when some usg row in the group already holds the new priority,
			// counted by checkIfPriorityInRange before any row is shifted.
			mbInRange = checkIfPriorityInRange();
			tcDataSet qdsUSG = new tcDataSet();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "SELECT * FROM usg WHERE ugp_key=? AND (USG_PRIORITY >= ? AND USG_PRIORITY <= ? ) ORDER BY usg_priority");
			psUtil.setString(1, getSqlText("UGP_KEY"));
			psUtil.setInt(2, nNewPriority);
			psUtil.setInt(3, nOldPriority);
			psUtil.execute();
			qdsUSG = psUtil.getDataSet();
			AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			long loggedInUserKey = Long.parseLong(getDataBase().getUser());
			for (int x = 0; x < qdsUSG.getRowCount(); x++)
			{
				qdsUSG.goToRow(x);

				tcUSG moUSG = new tcUSG(this, qdsUSG.getString("usr_key"), qdsUSG.getString("ugp_key"), qdsUSG.getByteArray("usg_rowver"));

				if (!qdsUSG.getString("usr_key").equals(msCurrentUsrKey))
				{
					moUSG.setInt("usg_priority", moUSG.getInt("usg_priority") + 1);
				}
				else if (qdsUSG.getString("usr_key").equals(msCurrentUsrKey))
				{
					// The current user's row is given back its own priority value when mbInRange
					// is true; in both cases it is saved with the others.
					if (mbInRange) moUSG.setInt("usg_priority", moUSG.getInt("usg_priority"));
				}

				moUSG.dontUpdatePriorities();
				engine.pushReason("Manual", loggedInUserKey);
				moUSG.save();
				engine.popReason();
			}
			tcDataSet qdsGPG = new tcDataSet();
			psUtil = new PreparedStatementUtil();
			 // gpg rows from the new to the old priority, both ends included, each go up by one.
			 psUtil.setStatement(getDataBase(),"SELECT * FROM gpg WHERE ugp_key=? AND (GPG_PRIORITY >=? AND GPG_PRIORITY <= ?)");
			psUtil.setString(1, getSqlText("UGP_KEY"));
			psUtil.setInt(2, nNewPriority);
			psUtil.setInt(3, nOldPriority);
			psUtil.execute();
			qdsGPG = psUtil.getDataSet();
			for (int x = 0; x < qdsGPG.getRowCount(); x++)
			{
				qdsGPG.goToRow(x);

				tcGPG moGPG = new tcGPG(this, qdsGPG.getString("gpg_ugp_key"), qdsGPG.getString("ugp_key"), qdsGPG.getByteArray("gpg_rowver"));

				moGPG.setInt("gpg_priority", moGPG.getInt("gpg_priority") + 1);
				moGPG.dontUpdatePriorities();
				engine.pushReason("Manual", loggedInUserKey);
				moGPG.save();
				engine.popReason();
			}
		}
		catch (Exception poException)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/decreasePriorities", poException.getMessage()), poException);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while decreaseing priorties." }, new String[0], poException);
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/decreasePriorities"));
	}

	/**
	 * Counts usg rows in this group whose priority equals this object's new USG_PRIORITY, bound as
	 * a string, and returns true when at least one exists.
	 */
	private boolean checkIfPriorityInRange()
	  throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/checkIfPriorityInRange"));
		tcDataSet qds = new tcDataSet();
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		 psUtil.setStatement(getDataBase(), "SELECT COUNT(*) as total FROM usg WHERE usg_priority=? AND ugp_key=?");
		psUtil.setString(1, getString("USG_PRIORITY"));
		psUtil.setString(2, getSqlText("ugp_key"));
		psUtil.execute();
		qds = psUtil.getDataSet();
		if (qds.getInt("total") > 0)
		{
			return true;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/checkIfPriorityInRange"));
		return false;
	}

	public void dontUpdatePriorities()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/dontUpdatePriorities"));
		this.ibDontUpdatePriority = true;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/dontUpdatePriorities"));
	}

	/**
	 * Places a new membership after everything already ranked in the group. Example: usg max 3 and
	 * gpg max 5 give 6; usg max 7 and gpg max 2 give 8; when both maxima read as 0 the row gets 1.
	 * Equal non-zero maxima match no branch, so usg_priority keeps whatever value it already had.
	 */
	private void setLowestPriority()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/setLowestPriority"));
		try
		{
			tcDataSet qDS = new tcDataSet();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "SELECT MAX(USG_PRIORITY) as MAX FROM usg WHERE ugp_key=?");
			psUtil.setString(1, getSqlText("ugp_key"));
			psUtil.execute();
			qDS = psUtil.getDataSet();
			int nUsgPriority = qDS.getInt("MAX");
			// psUtil is reused with a new statement; the gpg maximum is read from the column alias
			// priority, not MAX.
			psUtil.setStatement(getDataBase(), "SELECT MAX(GPG_PRIORITY) as priority FROM gpg WHERE ugp_key=?");
			psUtil.setString(1, getSqlText("ugp_key"));
			psUtil.execute();
			qDS = psUtil.getDataSet();
			int nGpgPriority = qDS.getInt("priority");

			if ((nUsgPriority == 0) && (nGpgPriority == 0)) setInt("usg_priority", 1);
			else if (nUsgPriority > nGpgPriority) setInt("usg_priority", nUsgPriority + 1);
			else if (nUsgPriority < nGpgPriority) setInt("usg_priority", nGpgPriority + 1);
		}
		catch (Exception poException) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/setLowestPriority", poException.getMessage()), poException);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while setting user priority." }, new String[0], poException);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/setLowestPriority"));
	}

	/**
	 * Only sets the field; an exception is logged and not passed on, and the cascade flag is left
	 * as it is.
	 */
	public void setPriority(int pnNewPriority) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/setPriority"));
		try {
			setInt("usg_priority", pnNewPriority);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/setPriority", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/setPriority"));
	}

	/**
	 * Lowers the priority number by one with a floor of 1, e.g. 4 becomes 3 and 1 stays 1, then
	 * clears the cascade flag so the next save shifts the neighbouring rows.
	 */
	public void increasePriority() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/increasePriority"));
		int mnOldPriority = getInt("usg_priority") - 1;
		if (mnOldPriority <= 0) setInt("usg_priority", 1);
		else setInt("usg_priority", mnOldPriority);
		this.ibDontUpdatePriority = false;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/increasePriority"));
	}

	/**
	 * Raises the priority number by one and clears the cascade flag; a failure is only logged.
	 */
	public void decreasePriority() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/decreasePriority"));
		try {
			setInt("usg_priority", getInt("usg_priority") + 1);
			this.ibDontUpdatePriority = false;
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/decreasePriority", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/decreasePriority"));
	}

	public void setRemovalByRule() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/setRemovalByRule"));
		this.ibRemovedByRule = true;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/setRemovalByRule"));
	}

	/**
	 * Returns true without evaluating when the user's status is Deleted in any case. Otherwise it
	 * looks up the distinct policies linked to the group through pog, and only when there are some
	 * it asks the platform AccessPolicyService to evaluate policies for this user. Any exception
	 * is logged and gives false, which the event hooks report through handleError.
	 */
	private boolean evaluatePolicies() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/evaluatePolicies"));
		try {
			tcDataSet moUser = new tcDataSet();
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "select usr_login,usr_status from usr where usr_key = ?");
			psUtil.setString(1, getString("usr_key"));
			psUtil.execute();
			moUser = psUtil.getDataSet();
			if (moUser.getString("usr_status").equalsIgnoreCase("Deleted")) {
				return true;
			}

			tcDataSet moUGP = new tcDataSet();
			psUtil.setStatement(getDataBase(), "select distinct (pol.pol_key) from pol pol, pog pog where pol.pol_key = pog.pol_key and pog.ugp_key=?");
			psUtil.setString(1, getString("ugp_key"));
			psUtil.execute();
			moUGP = psUtil.getDataSet();
			if (!moUGP.isEmpty()) {
				AccessPolicyService accessPolicyService = Platform.getService(AccessPolicyService.class);
				accessPolicyService.evalutePoliciesForUser(getString("usr_key"));
			}
			return true;
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUSG/evaluatePolicies", e.getMessage()), e);
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/evaluatePolicies")); }
		return false;
	}

	/**
	 * A row owned by a parent data object is always allowed, and a value already in
	 * ihOperationAllowed is returned as is. Only the insert, update and delete allow fields are
	 * checked, all against gpp_write; any other field gives false.
	 */
	public boolean isOperationAllowed(String psAllowField) throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUSG/isOperationAllowed"));
		if (this.ioParentDataObj != null)
		{
			return true;
		}
		boolean mbAllowed = false;
		Boolean mbOperationAllowed = null;
		if ((mbOperationAllowed = (Boolean)this.ihOperationAllowed.get(psAllowField)) != null) return mbOperationAllowed.booleanValue();

		ArrayList msMemberOf = APIUtils.dataSetToArrayList(tcUSR.getMemberOf(getDataBase(), getDataBase().getUser()), "ugp_key");
		String msColumnName = "";
		if ((psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW")) || (psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW")) || (psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW")))
		{
			msColumnName = "gpp_write";
		}
		else
		{
			return false;
		}
		tcDataSet qdsParentGPP = new tcDataSet();
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		 // Counts gpp rows granting write on this group where gpp_ugp_key falls in the in-clause
		 // APIUtils builds from the groups the current user is a member of; one or more rows allow
		 // the operation.
		 psUtil.setStatement(getDataBase(), "SELECT count(*) as count FROM gpp WHERE " + msColumnName + "='1' AND ugp_key=? " + APIUtils.getInClause(msMemberOf, "gpp_ugp_key"));
		psUtil.setString(1, getSqlText("ugp_key"));
		psUtil.execute();

		qdsParentGPP = psUtil.getDataSet();

		if (qdsParentGPP.getInt("count") > 0)
		{
			mbAllowed = true;
		}
		else
		{
			mbAllowed = false;
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUSG/isOperationAllowed"));
		return mbAllowed;
	}

	public boolean isEvaluatePolicies() {
		return this.evaluatePolicies;
	}

	/**
	 * Setting this to false skips policy evaluation after both insert and delete.
	 */
	public void setEvaluatePolicies(boolean evaluatePolicies) {
		this.evaluatePolicies = evaluatePolicies;
	}
}
