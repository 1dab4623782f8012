/*
 * Keeps rows of the adt table, each a task that belongs to one adapter through adp_key, and
 * updates the rows that hang off a task when a task changes or is removed. Before insert it
 * settles the adapter key between the row and isAdpKey, then either gives LOGIC_, HANDLE_ERROR and
 * SETVAR_TASK tasks a random name suffix or rejects a name already used in that adapter. After
 * insert, update and delete, updateAdpStatus sets the parent adp row's adp_status to "Recompile"
 * unless it already has that value or a deletion is flagged pending. Before delete it walks child
 * tasks through adt_parent_key depth-first. For each task it removes dependent mav, rav, dav, adm,
 * atp, adl, adu, ads and adj rows, and for children also the adt row.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.orb.dataobj._tcADTIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.security.SecureRandom;

public class tcADT extends tcTableDataObj  implements _tcADTIntfOperations
{

	/**
	 * Adapter key this task belongs to. The constructors leave it empty, initialize sets it, and
	 * eventPreInsert copies it into the row or fills it from the row. updateAdpStatus uses it to
	 * find the adp row to mark for recompiling.
	 */
	protected String isAdpKey;

	private static Logger logger = Logger.getLogger("Xellerate.Server");
	/**
	 * When true, updateAdpStatus leaves the adapter's status alone, so the adp row is not saved
	 * while it is being deleted; changed only through setAdapterDeletionPending.
	 */
	private boolean ibAdapterDeletionPending = false;

	/**
	 * Leaves isAdpKey empty, so an insert through this object must carry adp_key in the row itself
	 * or it fails with DOBJ.ADT_NO_ADAPTER.
	 */
	public tcADT()
	{
		// Set the database table name.
		isTableName = "adt";
		// Set the key column name
		isKeyName = "adt_key";
		// Initialize the isAdpKey attribute
                isAdpKey = "";
	}

	/**
	 * Same table setup as the public no-argument constructor, but ties the object to a creator
	 * through the base constructor.
	 */
	protected tcADT(tcOrbServerObject poCreator)
	{
		super(poCreator);

		// Set the database table name.
		isTableName = "adt";
		// Set the key column name
		isKeyName = "adt_key";
		// Initialize the isAdpKey attribute
		isAdpKey = "";
	}

	/**
	 * Builds an object bound to an existing row: initialize passes the task key and row version
	 * bytes to the base class and records the adapter key, which updateAdpStatus needs after a
	 * change.
	 */
	public tcADT(tcOrbServerObject poCreator, String psAdtKey, String psAdpKey, byte[] poAdtRowver)
	{
		super(poCreator);

		// Set the database table name.
		isTableName = "adt";
		// Set the key column name
		isKeyName = "adt_key";
		initialize(psAdtKey, psAdpKey, poAdtRowver);
	}

        /**
         * Entry point from the interface; wraps initialize in entry and exit debug logging and
         * adds nothing else.
         */
        public void ADT_initialize(String psAdtKey, String psAdpKey, byte[] poAdtRowver)
        {
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADT/ADT_initialize"));
            initialize(psAdtKey, psAdpKey, poAdtRowver);
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADT/ADT_initialize"));
        }

	/**
	 * The base class takes the adt key and row version, while the adapter key is kept here because
	 * the base initialize has no parameter for it.
	 */
	public void initialize(String psAdtKey, String psAdpKey, byte[] poAdtRowver)
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADT/initialize"));
		super.initialize(psAdtKey, poAdtRowver);
		this.isAdpKey = psAdpKey;
		 logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADT/initialize"));
	}

	/**
	 * Returns true only when no stored adt row has the same adt_name under the same adp_key.
	 * Single quotes in the name are doubled, so a name like Bob's Task is matched literally in the
	 * SQL string. The two type-based branches both return false, so the result depends only on the
	 * count: for name Connect already present once under adapter 5, total is 1 and the method
	 * returns false whatever adt_type is. The early returns skip the exit debug log.
	 */
	private boolean validateTaskName() throws Exception
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADT/validateTaskName"));
		// Counting query against the same table, built from the values currently held in this
		// object's data set, which during eventPreInsert are the values about to be inserted.
		tcDataSet mqDS = new tcDataSet();
		mqDS.setQuery(getDataBase(), "SELECT COUNT(*) as total FROM adt WHERE adt_name='" + 
				getDataSet().getString("adt_name").replace("'", "''") + "' AND adp_key=" + 
				getDataSet().getSqlText("adp_key"));

		mqDS.executeQuery();

		if (mqDS.getInt("total") > 0 && (getDataSet().getString("adt_type").indexOf("LOGIC_")>-1 || 
				getDataSet().getString("adt_type").indexOf("HANDLE_ERROR")>-1 || 
				getDataSet().getString("adt_type").indexOf("SETVAR_TASK")>-1))
		{
			return false;
		}
		else if (mqDS.getInt("total") > 0 && (getDataSet().getString("adt_type").indexOf("LOGIC_")==-1 && 
				getDataSet().getString("adt_type").indexOf("HANDLE_ERROR")==-1 && 
				getDataSet().getString("adt_type").indexOf("SETVAR_TASK")==-1) )
		{
			return false;
		}
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADT/validateTaskName"));
		return true;
	}

	/**
	 * For LOGIC_, HANDLE_ERROR and SETVAR_TASK types, appends an underscore and a random int to
	 * adt_name and returns true; other types are left untouched and return false. If the new name
	 * is still taken, the method calls itself, which appends a further suffix to the already
	 * suffixed name, for example Decide_17 becoming Decide_17_-942. The int can be negative,
	 * giving a minus sign in the name.
	 */
	private boolean checkForLogicTask()
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADT/checkForLogicTask"));
		boolean mbFoundLogicTask = false;
		try
		{
			//We are checking first if the task is a logic task, because if the task is 
			//logic and already exists we always want to allow saving that task, 
			//as opposed to the other types of tasks.
			if (getDataSet().getString("adt_type").indexOf("LOGIC_")>-1 || 
					getDataSet().getString("adt_type").indexOf("HANDLE_ERROR")>-1 || 
					getDataSet().getString("adt_type").indexOf("SETVAR_TASK")>-1)
			{
				// Prepare to generate a random number to make the combination
				//adp_key, adt_name unique
				SecureRandom moNumberGenerator = new SecureRandom();
				// nextInt covers the full int range, so the suffix can run from -2147483648 to
				// 2147483647.
				getDataSet().setString("adt_name", getDataSet().getString("adt_name") + "_" + 
						Integer.toString(moNumberGenerator.nextInt()));
				// The flag is what eventPreInsert reads to skip validateTaskName, so these task
				// types are never rejected for a duplicate name.
				mbFoundLogicTask = true;
			}
			//we need to check if the addition of the random number to the task name made it 
			//unique
			if (mbFoundLogicTask && !validateTaskName())
				checkForLogicTask();
		}
		catch (Exception e)
		{
			// Exceptions from reading or setting adt_name are only logged; the method still
			// returns whatever the flag held, so a failure before the flag is set makes
			// eventPreInsert fall through to the normal name check.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
				"tcADT/checkForLogicTask",e.getMessage()),e);
                }
                 logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADT/checkForLogicTask"));
                return mbFoundLogicTask;
	}

	/**
	 * Insert preparation runs in order: fill a missing adp_key from isAdpKey, make the name unique
	 * or reject it, assign the sequence, then run the base pre-insert.
	 */
	protected void eventPreInsert()
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "tcADT/eventPreInsert"));
            try 
            {
                // The row's adp_key wins when present. An empty one is filled from isAdpKey. When
                // the row has a key and isAdpKey is empty, the copy goes the other way, so after
                // this block both hold the same adapter key, which updateAdpStatus relies on in
                // eventPostInsert.
                if(getString("adp_key").trim().equals(""))
                {
                    if(!isAdpKey.trim().equals(""))
                            setString("adp_key",isAdpKey);
                    else
                    {
                            logger.error(LoggerMessages.getMessage("NoAdapter", 
                                "tcADT/eventPreInsert"));
                            // Neither the row nor the object names an adapter, so the insert is
                            // reported as having no adapter.
                            handleError("DOBJ.ADT_NO_ADAPTER");
                    }
                }
                else if(isAdpKey.trim().equals(""))
                    isAdpKey = getString("adp_key");
                // Short-circuit order matters: logic-type tasks get their unique suffix inside
                // checkForLogicTask and return true, so validateTaskName runs only for other
                // types, and a duplicate name among those raises AF.ADT_UNIQUE_NAME_REQUIRED.
                if (!checkForLogicTask() && !validateTaskName()) 
                {
                    logger.error(LoggerMessages.getMessage("UniqueNameRequired", 
                        "tcADT/eventPreInsert"));
                    handleError("AF.ADT_UNIQUE_NAME_REQUIRED");
                }
                // Runs after the name is final and before the base pre-insert; here it does
                // nothing, but being public it can be overridden.
                setTaskSequence();
                super.eventPreInsert();
            }
            catch (Exception e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcADT/eventPreInsert", e.getMessage()), e);
                // Any exception in the steps above is reported as DOBJ.GEN_ERROR with one fixed
                // user message and the cause attached.
                handleError("DOBJ.GEN_ERROR", new String[] 
                {"Error occurred while saving task, contact system administrator."}, 
                new String[0], e);
            }
						
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                    "tcADT/eventPreInsert"));
	}

        // The task sequence is not pre-assigned.
        public void setTaskSequence(){}

	/**
	 * Marks the owning adapter for recompiling before handing on to the base post-insert; failures
	 * in that step are only logged.
	 */
	protected void eventPostInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/eventPostInsert"));
		updateAdpStatus();
		super.eventPostInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/eventPostInsert"));
	}

	/**
	 * A changed task also marks its adapter for recompiling.
	 */
	protected void eventPostUpdate()
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                "tcADT/eventPostUpdate"));
            updateAdpStatus();
            super.eventPostUpdate();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
                    "tcADT/eventPostUpdate"));
	}

	/**
	 * Clears everything that depends on this task and on its whole subtree of child tasks before
	 * the base delete runs. For a tree A with child B and grandchild C, deleting A calls
	 * deleteChildTask for B. That call reaches C, which has no children, so C's dependents and adt
	 * row go first, then B's, and last A's dependents. A's own adt row is left for the base delete
	 * this event precedes.
	 */
	protected void eventPreDelete()
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/eventPreDelete"));
		try
		{
                   StringBuffer msbQuery = new StringBuffer();
		   // Direct children only; deeper levels are reached by the recursion in deleteChildTask.
		   msbQuery.append("SELECT adt_name, adt_key, adt_type, adt_parent_key FROM adt WHERE adt_parent_key=");
                   msbQuery.append(getSqlText("adt_key"));
       
		   tcDataSet mqdsChildTasks = new tcDataSet();
                   mqdsChildTasks.setQuery(getDataBase(), msbQuery.toString());
                   mqdsChildTasks.executeQuery();


                   int mnChildTaskCount = mqdsChildTasks.getRowCount();

                   if (mnChildTaskCount > 0)
                   {
	              // Each child is fully removed, with its own descendants, before the next child
	              // is visited.
	              for	(int x=0;x<mnChildTaskCount;x++)
                      {
                          mqdsChildTasks.goToRow(x);
                          deleteChildTask(mqdsChildTasks.getString("adt_key"), 
                              mqdsChildTasks.getString("adt_type"),
                              mqdsChildTasks.getString("adt_parent_key"));

                      }

                   }
										 
                   // Passes false so the task's own adt row is not deleted here; only the rows
                   // that depend on it are removed.
                   deleteTask(getString("adt_key"), 
                       mqdsChildTasks.getString("adt_name"),
                       mqdsChildTasks.getString("adt_type"),
                       false);
                       
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
				"tcADT/eventPreDelete", e.getMessage()),e);
                        handleError("DOBJ.GEN_ERROR", new String[] 
			{"Error occurred during task delete process, contact system administrator."}, 
			new String[0], e);
                }
                // Runs even when the block above failed and handleError was called, so whether the
                // delete continues depends on how handleError acts.
                super.eventPreDelete();
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/eventPreDelete"));
	}

	/**
	 * Same walk as eventPreDelete but for a child key taken from a query result. The key is
	 * appended to the SQL as it stands, the child's children are removed first, and deleteTask is
	 * called with true so the child's adt row is deleted too.
	 */
	private void deleteChildTask(String psCurrentTaskKey, String psTaskType, String psParentTaskKey)
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/deleteChildTask"));
		try
		{
                 StringBuffer msbQuery = new StringBuffer();
		   msbQuery.append("SELECT adt_name, adt_key, adt_type, adt_parent_key FROM adt WHERE adt_parent_key=");
                   msbQuery.append(psCurrentTaskKey);
       
		   tcDataSet mqdsChildTasks = new tcDataSet();
                   mqdsChildTasks.setQuery(getDataBase(), msbQuery.toString());
                   mqdsChildTasks.executeQuery();


                   int mnChildTaskCount = mqdsChildTasks.getRowCount();

                   if (mnChildTaskCount > 0)
                   {
	              for	(int x=0;x<mnChildTaskCount;x++)
                      {
                          mqdsChildTasks.goToRow(x);
                          deleteChildTask(mqdsChildTasks.getString("adt_key"), 
                              mqdsChildTasks.getString("adt_type"),
                              mqdsChildTasks.getString("adt_parent_key"));

                      }

                   }
										 
                   // Reached after all descendants of this child are gone, so its adt row is
                   // deleted only once nothing below it remains.
                   deleteTask(psCurrentTaskKey, 
                       mqdsChildTasks.getString("adt_name"),
                       mqdsChildTasks.getString("adt_type"), true);
	
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
				"tcADT/deleteChildTask", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] 
			{"Error occurred during task delete process, contact system administrator."}, 
			new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/deleteChildTask"));
	}

	/**
	 * Deleting a task also marks its adapter for recompiling, unless
	 * setAdapterDeletionPending(true) was called first.
	 */
	protected void eventPostDelete()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/eventPostDelete"));
		updateAdpStatus();
		super.eventPostDelete();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/eventPostDelete"));
	}

	/**
	 * Reads the adp row named by isAdpKey, and when its trimmed status is not already Recompile
	 * and no deletion is pending, saves it with status Recompile through a tcADP object built from
	 * its key and row version. An adapter already in Recompile is not saved again. Errors are
	 * logged and not passed to handleError, so a failed status update does not fail the insert,
	 * update or delete that triggered it.
	 */
	private void updateAdpStatus()
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                "tcADT/updateAdpStatus"));
        try
            {
                tcDataSet moADP = new tcDataSet();
                moADP.setQuery(getDataBase(), "select adp_key, adp_status, adp_rowver "+
                "from adp where adp_key = " + toSqlLiteral(isAdpKey));
                moADP.executeQuery();
                String sCurStatus = moADP.getString("adp_status").trim();
                if (!sCurStatus.equals("Recompile") && !ibAdapterDeletionPending)
                {
                    tcADP ioADP = new tcADP(this, moADP.getString("adp_key"),
                        moADP.getByteArray("adp_rowver"));
                    ioADP.setString("adp_status", "Recompile");
                    ioADP.save();
                }
            }
            catch (Exception e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcADT/updateAdpStatus", e.getMessage()), e);
            }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
                "tcADT/updateAdpStatus"));
	}

	/**
	 * Called before the adapter itself is removed, so that deleting its tasks does not save the
	 * adapter row along the way.
	 */
	public void setAdapterDeletionPending(boolean pbAdapterDeletionPending)
	{
		this.ibAdapterDeletionPending = pbAdapterDeletionPending;
	}

	/**
	 * Turns a value into a quoted SQL string literal with single quotes doubled, so O'Neil becomes
	 * 'O''Neil'; null becomes the unquoted word null.
	 */
	private static String toSqlLiteral(String psValue)
	{
		if (psValue == null)
			return "null";
		return "'" + psValue.replace("'", "''") + "'";
	}

        /**
         * Deletes every atp row for the given task through tcATP objects. Unlike
         * removeAtpReferences, errors are only logged and not passed to handleError, and the key
         * is quoted through toSqlLiteral.
         */
        public void ADT_deleteATPEntries(String psAdtKey)
        {
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                "tcADT/ADT_deleteATPEntries"));
            try
            {
                tcDataSet qds = new tcDataSet();
                qds.setQuery(getDataBase(), "select atp_key, atp_rowver from atp where adt_key="+
                        toSqlLiteral(psAdtKey));
                qds.executeQuery();
                for (int i = 0; i < qds.getRowCount(); i++)
                {
                    qds.goToRow(i);
                    tcATP moATP = new tcATP(this, qds.getString("atp_key"), psAdtKey,
                        qds.getByteArray("atp_rowver"));
                    moATP.delete();
                }
            }
            catch (Exception e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcADT/ADT_deleteATPEntries", e.getMessage()), e);
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
                "tcADT/ADT_deleteATPEntries"));
        }

	/**
	 * The order is needed. The mav, rav and dav queries find their rows by joining adm rows and
	 * the task's atp rows, and the adm query also filters by atp. Those removals must therefore
	 * run before atp rows are deleted, or their subqueries would match nothing. The adt row, when
	 * requested, goes last, after every row that refers to it. Exceptions reaching here are only
	 * logged, because each remover reports its own failure.
	 */
	private void deleteTask(String psTaskKey, String psTaskName, String psTaskType, 
			boolean pbDeleteAdtEntry)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/deleteTask"));
		try
		{
			tcDataProvider moDataBase = getDataBase();
                        removeMavEntries(moDataBase, psTaskKey);
                        removeRavEntries(moDataBase, psTaskKey);
                        removeDavEntries(moDataBase, psTaskKey);
			removeAdmReferences(moDataBase, psTaskKey);
			removeAtpReferences(moDataBase, psTaskKey);
			removeAdlReference(moDataBase, psTaskKey);
			removeAduReference(moDataBase, psTaskKey);
			removeAdsReference(moDataBase, psTaskKey);
			removeAdjReference(moDataBase, psTaskKey);
			if (pbDeleteAdtEntry)
				removeAdtReferences(moDataBase, psTaskKey, psTaskName);
		}
		catch (Exception e) 
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
				"tcADT/deleteTask", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/deleteTask"));
	}

	/**
	 * Removes parameter mappings in any task of this object's adapter, taken from its own adp_key,
	 * that point at the given task through adm_adt_key with adm_map_to 'Adapter Task'. Mappings in
	 * other adapters are not touched.
	 */
	private void removeAdmReferences(tcDataProvider poDataBase, String psTaskKey)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/removeAdmReferences"));
		try
		{
                    StringBuffer msbQuery = new StringBuffer("select adm_key, adm_rowver from adm ");
                    msbQuery.append("where atp_key in ");
                    msbQuery.append("(select atp_key from atp where adt_key in ");
                    msbQuery.append("(select adt_key from adt where adp_key = ");
                    msbQuery.append(getSqlText("adp_key"));
		    msbQuery.append(")) and adm_map_to = 'Adapter Task' and adm_adt_key = ");

		    msbQuery .append(psTaskKey);

                    tcDataSet mqdsADM = new tcDataSet();
                    mqdsADM.setQuery(poDataBase, msbQuery.toString());
                    mqdsADM.executeQuery();
		    int mnRowCount = mqdsADM.getRowCount();

                    for (int i = 0; i < mnRowCount; i++)
                    {
                        mqdsADM.goToRow(i);
                        tcADM moADM = new tcADM(this, mqdsADM.getString("adm_key"),
                            psTaskKey, mqdsADM.getByteArray("adm_rowver"));
                        // Errors raised by the adm object while deleting are routed to this
                        // object, then unhooked so the short-lived object does not keep reporting
                        // here.
                        moADM.addErrorReceiver(this);
                        //Keep this ADM deletion from updating the adapter status.
                        moADM.allowAdpStatusUpdate(false);
                        moADM.delete();
                        moADM.removeErrorReceiver(this);
                    }

                }
		
		catch (Exception e)
		{
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                        "tcADT/removeAdmReferences", e.getMessage()), e);
		    handleError("DOBJ.GEN_ERROR", new String[] 
		    {"Error occurred during task deletion process. Couldn't remove parameter " +
		    "mappings(ADM entry), contact system administrator."}, 
		    new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/removeAdmReferences"));
	}

	/**
	 * Removes the task's parameter rows, after the mav, rav, dav and adm removals that look these
	 * atp rows up have finished.
	 */
	private void removeAtpReferences(tcDataProvider poDataBase, String psTaskKey)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/removeAtpReferences"));
		try
		{
                    StringBuffer msbQuery = new StringBuffer("select atp_key, atp_rowver ");
                    msbQuery.append("from atp where adt_key=");

		    msbQuery .append(psTaskKey);

                    tcDataSet mqdsATP = new tcDataSet();
                    mqdsATP.setQuery(poDataBase, msbQuery.toString());
                    mqdsATP.executeQuery();
      		    int mnRowCount = mqdsATP.getRowCount();


                    for (int i = 0; i < mnRowCount; i++)
                    {
                        mqdsATP.goToRow(i);
                        tcATP moATP = new tcATP(this, mqdsATP.getString("atp_key"),
                            psTaskKey, mqdsATP.getByteArray("atp_rowver"));
                        // The same receiver pattern as in removeAdmReferences: errors from this
                        // delete surface on the task being deleted.
                        moATP.addErrorReceiver(this);
                        moATP.delete();
                        moATP.removeErrorReceiver(this);
                    }
                }
		
		catch (Exception e)
		{
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                        "tcADT/removeAtpReferences", e.getMessage()), e);
		    handleError("DOBJ.GEN_ERROR", new String[] 
		    {"Error occurred during task deletion process. Couldn't remove parameter" +
		    "(ATP entry), contact system administrator."}, 
		    new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/removeAtpReferences"));
	}

	/**
	 * Same pattern for adl rows tied to the task: query by adt_key, then delete each through a
	 * tcADL object built from its key and row version.
	 */
	private void removeAdlReference(tcDataProvider poDataBase, String psTaskKey)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/removeAdlReference"));
		try
		{					
                    StringBuffer msbQuery = new StringBuffer("select adl_key, adl_rowver ");
                    msbQuery.append("from adl where adt_key=");

		    msbQuery .append(psTaskKey);

                    tcDataSet mqdsADL = new tcDataSet();
                    mqdsADL.setQuery(poDataBase, msbQuery.toString());
                    mqdsADL.executeQuery();
		    int mnRowCount = mqdsADL.getRowCount();

		    for (int i = 0; i < mnRowCount; i++)
		    {
                        mqdsADL.goToRow(i);
                        tcADL moADL = new tcADL(this, mqdsADL.getString("adl_key"),
                            psTaskKey, mqdsADL.getByteArray("adl_rowver"));
                        moADL.addErrorReceiver(this);
                        moADL.delete();
                        moADL.removeErrorReceiver(this);

                    }
		}
		catch (Exception e)
		{
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                        "tcADT/removeAdlReference", e.getMessage()), e);
		    handleError("DOBJ.GEN_ERROR", new String[] 
		    {"Error occurred during task deletion process. Couldn't remove logic " +
		    "task mappings(ADL entry), contact system administrator."}, 
		    new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/removeAdlReference"));
	}
	
	/**
	 * Same pattern for adu rows tied to the task.
	 */
	private void removeAduReference(tcDataProvider poDataBase, String psTaskKey)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/removeAduReference"));
		try
		{
                    StringBuffer msbQuery = new StringBuffer("select adu_key, adu_rowver ");
                    msbQuery.append("from adu where adt_key=");
		    msbQuery .append(psTaskKey);
                    tcDataSet mqdsADU = new tcDataSet();
                    mqdsADU.setQuery(poDataBase, msbQuery.toString());
                    mqdsADU.executeQuery();
		    int mnRowCount = mqdsADU.getRowCount();

                    for (int i = 0; i < mnRowCount; i++)
                    {
                        mqdsADU.goToRow(i);
                        tcADU moADU = new tcADU(this, mqdsADU.getString("adu_key"),
                            psTaskKey, mqdsADU.getByteArray("adu_rowver"));
                        moADU.addErrorReceiver(this);
                        moADU.delete();
                        moADU.removeErrorReceiver(this);
                    }

		}
		catch (Exception e)
		{
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                        "tcADT/removeAduReference", e.getMessage()), e);
		    handleError("DOBJ.GEN_ERROR", new String[] 
		    {"Error occurred during task deletion process. Couldn't remove Web " +
		    "Service task(ADT entry), contact system administrator."}, 
		    new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/removeAduReference"));
	}

	/**
	 * Same pattern for ads rows tied to the task.
	 */
	private void removeAdsReference(tcDataProvider poDataBase, String psTaskKey)
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                "tcADT/removeAdsReference"));
            try
            {												
                StringBuffer msbQuery = new StringBuffer("select ads_key, ads_rowver ");
                msbQuery.append("from ads where adt_key=");

                msbQuery .append(psTaskKey);

                tcDataSet mqdsADS = new tcDataSet();
                mqdsADS.setQuery(poDataBase, msbQuery.toString());
                mqdsADS.executeQuery();
                int mnRowCount = mqdsADS.getRowCount();

                for (int i = 0; i < mnRowCount; i++)
                {
                    mqdsADS.goToRow(i);
                    tcADS moADS = new tcADS(this, mqdsADS.getString("ads_key"),
                        psTaskKey, mqdsADS.getByteArray("ads_rowver"));
                    moADS.addErrorReceiver(this);
                    moADS.delete();
                    moADS.removeErrorReceiver(this);
                }

            }																		

            catch (Exception e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                "tcADT/removeAdsReference", e.getMessage()), e);
                handleError("DOBJ.GEN_ERROR", new String[] 
                {"Error occurred during task deletion process. Couldn't remove " +
                "Stored Procedure task(ADT entry), contact system administrator."}, 
                new String[0], e);
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
                "tcADT/removeAdsReference"));
        }

	/**
	 * Same pattern for adj rows tied to the task.
	 */
	private void removeAdjReference(tcDataProvider poDataBase, String psTaskKey)
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                "tcADT/removeAdjReference"));
            try
            {
                StringBuffer msbQuery = new StringBuffer("select adj_key, adj_rowver ");
                msbQuery.append("from adj where adt_key=");

                msbQuery .append(psTaskKey);

                tcDataSet mqdsADJ = new tcDataSet();
                mqdsADJ.setQuery(poDataBase, msbQuery.toString());
                mqdsADJ.executeQuery();
                int mnRowCount = mqdsADJ.getRowCount();

                for (int i = 0; i < mnRowCount; i++)
                {
                    mqdsADJ.goToRow(i);
                    tcADJ moADJ = new tcADJ(this, mqdsADJ.getString("adj_key"),
                        psTaskKey, mqdsADJ.getByteArray("adj_rowver"));
                    moADJ.addErrorReceiver(this);
                    moADJ.delete();
                    moADJ.removeErrorReceiver(this);
                }

            }
            catch (Exception e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcADT/removeAdjReference", e.getMessage()), e);
                handleError("DOBJ.GEN_ERROR", new String[]
                {"Error occurred during task deletion process. Couldn't remove task "+
                "that is using a Java API(ADT entry), contact system administrator."},
                new String[0], e);
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "tcADT/removeAdjReference"));
        }

	/**
	 * Loads the task's adapter key and current row version, then deletes the adt row through a new
	 * tcADT object built from them. The task name is used only in the error message.
	 */
	private void removeAdtReferences(tcDataProvider poDataBase, String psTaskKey, 
			String psTaskName)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
			"tcADT/removeAdtReferences"));
		try
		{
                    StringBuffer msbQuery = new StringBuffer("select adp_key, adt_rowver ");
                    msbQuery.append("from adt where adt_key=");

                    msbQuery.append(psTaskKey);

                    tcDataSet mqdsADT = new tcDataSet();
                    mqdsADT.setQuery(poDataBase, msbQuery.toString());
                    mqdsADT.executeQuery();
                    // A separate object is needed because this object is bound to a different
                    // task, the parent whose delete is in progress.
                    tcADT moADT = new tcADT(this, psTaskKey, mqdsADT.getString("adp_key"),
                        mqdsADT.getByteArray("adt_rowver"));
                    moADT.addErrorReceiver(this);
                    moADT.delete();
                    moADT.removeErrorReceiver(this);
                }
		catch (Exception e)
		{
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                        "tcADT/removeAdtReferences", e.getMessage()), e);
		    handleError("DOBJ.GEN_ERROR", new String[] 
		    {"Error occurred during task deletion process. Couldn't remove task " +
		    " '" + psTaskName + "', contact system" + " administrator."}, 
		    new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
			"tcADT/removeAdtReferences"));
	}

	/**
	 * Finds mav rows whose adapter variable is mapped by an adm row of type 'Adapter Variables'
	 * belonging to one of the task's atp rows. DISTINCT keeps a mav row that matches several adm
	 * rows from coming back, and being deleted, more than once.
	 */
	private void removeMavEntries(tcDataProvider poDataBase, String psTaskKey)
	{
                logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                    "tcADT/removeMavEntries"));
                try {
                    StringBuffer msbQuery = new StringBuffer();
                    msbQuery.append("SELECT DISTINCT mav.mav_key, mav.adv_key, ");
                    msbQuery.append("mav.mil_key, mav.mav_rowver ");
                    msbQuery.append("FROM mav mav,adm adm ");
                    msbQuery.append("WHERE mav.adv_key=adm.adm_adv_key ");
                    msbQuery.append("AND adm.adm_map_to ='Adapter Variables'");
                    msbQuery.append(" AND adm.atp_key IN ");
                    msbQuery.append("(SELECT atp_key FROM atp WHERE adt_key=");
                    msbQuery.append(psTaskKey);
                    msbQuery.append(")");

                    tcDataSet mqdsMAV = new tcDataSet();
                    mqdsMAV.setQuery(poDataBase, msbQuery.toString());
                    mqdsMAV.executeQuery();
                    int mnMavCount = mqdsMAV.getRowCount();

                    for	(int x=0;x<mnMavCount;x++)
                    {
                        mqdsMAV.goToRow(x);
                        // A mav object is identified by its own key plus mil_key and adv_key, all
                        // taken from the query row, together with its row version.
                        tcMAV moMAV = new tcMAV(this,mqdsMAV.getString("mav_key"),
                            mqdsMAV.getString("mil_key"),mqdsMAV.getString("adv_key"),
                            mqdsMAV.getByteArray("mav_rowver"));
                        moMAV.addErrorReceiver(this);
                        moMAV.delete();
                        moMAV.removeErrorReceiver(this);
                    }
				
                }
		catch (Exception e)
		{
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
			"tcADT/removeMavEntries", e.getMessage()), e);
		    handleError("DOBJ.GEN_ERROR", new String[] 
		    {"Error occurred while removing the adapter variable mappings for process task " +
		     "the current adapter is attached to, contact system administrator."}, 
		     new String[0], e);
		}
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
                    "tcADT/removeMavEntries"));
	}
        /**
         * Same lookup as removeMavEntries, for rav rows; a rav object is identified by sre_key and
         * adv_key rather than by its own key.
         */
        private void removeRavEntries(tcDataProvider poDataBase, String psTaskKey)
	{
                logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                    "tcADT/removeRavEntries"));
                try {
                    StringBuffer msbQuery = new StringBuffer();
                    msbQuery.append("SELECT DISTINCT rav.adv_key, rav.sre_key, rav.rav_rowver ");
                    msbQuery.append("FROM rav rav,adm adm ");
                    msbQuery.append("WHERE rav.adv_key=adm.adm_adv_key "); 
                    msbQuery.append("AND adm.adm_map_to ='Adapter Variables'");
                    msbQuery.append(" AND adm.atp_key IN ");
                    msbQuery.append("(SELECT atp_key FROM atp WHERE adt_key=");
                    msbQuery.append(psTaskKey);
                    msbQuery.append(")");

                    tcDataSet mqdsRAV = new tcDataSet();
                    mqdsRAV.setQuery(poDataBase, msbQuery.toString());
                    mqdsRAV.executeQuery();
                    int mnMavCount = mqdsRAV.getRowCount();

                    for	(int x=0;x<mnMavCount;x++)
                    {
                        mqdsRAV.goToRow(x);
                        tcRAV moRAV = new tcRAV(this, mqdsRAV.getString("sre_key"),
                            mqdsRAV.getString("adv_key"),mqdsRAV.getByteArray("rav_rowver"));
                        moRAV.addErrorReceiver(this);
                        moRAV.delete();
                        moRAV.removeErrorReceiver(this);
                    }
				
                }
		catch (Exception e)
		{
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcADT/removeRavEntries", e.getMessage()), e);
                    handleError("DOBJ.GEN_ERROR", new String[] 
                    {"Error occurred while removing the adapter variable mappings for the rule " +
                    "the current adapter is attached to,contact system administrator."}, 
                    new String[0], e);
		}
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
                "tcADT/removeRavEntries"));
	}
    /**
     * Same lookup as removeMavEntries, for dav rows; a dav object is identified by dob_key and
     * adv_key.
     */
    private void removeDavEntries(tcDataProvider poDataBase, String psTaskKey)
	{
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", 
                "tcADT/removeDavEntries"));
            try
            {
                StringBuffer msbQuery = new StringBuffer();
                msbQuery.append("SELECT DISTINCT dav.adv_key, dav.dob_key, dav.dav_rowver ");
                msbQuery.append("FROM dav dav,adm adm ");
                msbQuery.append("WHERE dav.adv_key=adm.adm_adv_key ");
                msbQuery.append("AND adm.adm_map_to ='Adapter Variables'");
                msbQuery.append(" AND adm.atp_key IN ");
                msbQuery.append("(SELECT atp_key FROM atp WHERE adt_key=");
                msbQuery.append(psTaskKey);
                msbQuery.append(")");

                tcDataSet mqdsDAV = new tcDataSet();
                mqdsDAV.setQuery(poDataBase, msbQuery.toString());
                mqdsDAV.executeQuery();
                int mnMavCount = mqdsDAV.getRowCount();

                for	(int x=0;x<mnMavCount;x++)
                {
                    mqdsDAV.goToRow(x);
                    tcDAV moDAV = new tcDAV(this, mqdsDAV.getString("dob_key"),
                        mqdsDAV.getString("adv_key"),mqdsDAV.getByteArray("dav_rowver"));
                    moDAV.addErrorReceiver(this);
                    moDAV.delete();
                    moDAV.removeErrorReceiver(this);
                }

            }
            catch (Exception e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", 
                    "tcADT/removeDavEntries", e.getMessage()), e);
                handleError("DOBJ.GEN_ERROR", new String[] 
                {"Error occurred while removing the adapter variable mappings for the entity " +
                "the current adapter is attached to,contact system administrator."}, 
                new String[0], e);
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", 
                "tcADT/removeDavEntries"));
        }
 }
