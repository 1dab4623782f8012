/*
 * Changes the state of a provisioning process instance (an orc row) and its schedule items (sch
 * rows, linked through osi to task definitions in mil). Cancel, suspend and reactivate read the
 * process's status bucket from sta, then update each qualifying schedule item to a new sch_status.
 * Enable, disable and task-effect revoke instead insert new schedule items for the tasks whose
 * mil_app_effect matches, skipping tasks that getPendingTasks reports as already scheduled. Each
 * save is wrapped in an AuditEngine pushReason/popReason pair, and every query goes through
 * getDataBase(), which is set only by the one-argument constructor. The offline variants do not
 * touch schedule items: they stamp the oiu row, insert an ops row and send a message through
 * ProvProcessOfflineMessageProducer.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOIU;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj.util._tcProcessUtilitiesIntfOperations;
import com.selmedor.xl.schedule.jms.messageproducer.ProvProcessOfflineMessageProducer;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBContext;

/**
 * Process Utilities Business Object Implementation Methods
 */
public class tcProcessUtilities implements tcOrbServerObject,
        _tcProcessUtilitiesIntfOperations
{
    /**
     * Task name that getDisconnectedResourceBeginRevokeTaskKey binds into its query to find the
     * task cancelORC schedules when a process's resource has obj_type Disconnected.
     */
    public static final String REVOKE_TASK_NAME = "ManualRevokeStart";

    /**
     * One logger shared by all instances; error paths log through LoggerMessages keys, and debug
     * entry and exit markers wrap the revoke helpers.
     */
    private static Logger logger = Logger.getLogger("Xellerate.Server");
    private EJBContext ejbcontext;
    /**
     * Data provider behind every query, insert and AuditEngine lookup in this class. The
     * one-argument constructor is the only place it is assigned.
     */
    private tcDataProvider ioDatabase;
    private tcOIU OIUdataObj;

    /**
     * Leaves ioDatabase null, so getDataBase() returns null until something else supplies a
     * provider; the query methods here need one.
     */
    public tcProcessUtilities()
    {
    }

    /**
     * Takes the provider of an existing server object, so this object's queries and audit reasons
     * run against the same tcDataProvider as poObj.
     */
    public tcProcessUtilities(tcOrbServerObject poObj)
    {
        // Only the provider reference is copied; poObj itself is not kept.
        ioDatabase = poObj.getDataBase();
    }

    /**
     * Does nothing; the provider was obtained from another server object, not opened here.
     */
    public void removeInstance()
    {
    }

    /**
     * Source of the provider for queryDataSet, the prepared statements built directly in the
     * helper methods, and every AuditEngine.getAuditEngine call below.
     */
    public tcDataProvider getDataBase()
    {
        return ioDatabase;
    }

    /**
     * Cancels with no request key and no reconciliation flag; the result codes are those of the
     * three-argument cancelORC: 0, 1 or -1.
     */
    public int cancelORC(String psOrcKey)
    {
        return cancelORC(psOrcKey, null, false);
    }

    /**
     * Same as the one-argument form but records psReqKey as the cancelling request on each updated
     * schedule item, provided it is not null or blank.
     */
    public int cancelORC(String psOrcKey, String psReqKey)
    {
        return cancelORC(psOrcKey, psReqKey, false);
    }
    
    /**
     * Marks the process's OIU as offlined for revoke and submits a revoke
     * message to the offline provisioning queue.
     * @param psOrcKey
     * @param psReqKey
     * @param pbReconEvent
     * @return 0 on success or if already cancelled, -1 otherwise
     */
    public int cancelORCOffline(String psOrcKey, String psReqKey, boolean pbReconEvent)
    {
    	/*
    	 * Flag to check whether cancel Process was successful or not
    	 */
        boolean cancelProcess = false;
        /*
         * integer value associated with cancelProcess
         */
        int process = -1;
        // Everything from the query to the queue submit shares one catch, so a failure at any step
        // gives -1. Steps already completed, such as the oiu save, are not reversed here.
        try
        {
        	
            // Joins the process to its status (sta), its oiu row and, through obi, the resource
            // (obj). This gives the status values for the early exit, the user and resource keys
            // for the message, and the oiu key and row version used to open the oiu for update.
            String qdsQuery = "select orc.orc_status, sta.sta_bucket, orc.usr_key,"
                    + " obj.obj_key, oiu.oiu_key, oiu.oiu_rowver from orc orc,"
                    + " sta sta, obj obj, oiu oiu, obi obi"
                    + " where sta.sta_status = orc.orc_status"
                    + " and oiu.obi_key = obi.obi_key"
                    + " and obi.obj_key = obj.obj_key"
                    + " and oiu.orc_key = orc.orc_key"
                    + " and orc.orc_key = ?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            // The status code is read as well as the bucket because the early exit below also
            // tests for the code PX, which the bucket alone does not cover.
            String msStatus = qds.getString("orc_status");
             //Check for already cancelled or preoccesing process orc
            if(msBucket.equalsIgnoreCase("CANCELLED") || msStatus.equals("PX"))
            {
            	// The same 0 is returned on a successful submit, so a caller cannot tell "already
            	// cancelled" apart from "revoke queued".
            	return 0;
            }
            // Lock the oiu
            tcOIU moOIU = new tcOIU(this, qds.getString("oiu_key"), qds
                    .getByteArray("oiu_rowver"));
            // mark the OIU as offlined for revoke
            moOIU.setTimestamp("oiu_offlined_date", new Timestamp((new Date().getTime())));
            // The same action word, revoke, goes to submitMessagetoProcessOfflineQueue below,
            // which writes it to ops.action and to the message's action entry. The three values
            // must stay in step.
            moOIU.setString("oiu_offlined_action", "revoke");
            // The oiu is saved before the message is sent. If the submit then returns false, the
            // oiu still carries the offlined date and the revoke action.
            moOIU.save();

            // Submit the message to the queue
            cancelProcess = submitMessagetoProcessOfflineQueue(psOrcKey, qds.getString("usr_key"), qds.getString("obj_key"), psReqKey, "revoke");
            
            // Check for errors and return accordingly
            if(cancelProcess)
            {
            	process = 0;
            }
            else
            	process = -1;
            
            // Maps the submit result: true becomes 0 and false becomes -1. The pbReconEvent
            // argument plays no part in this path.
            return process;
        }

        catch (Exception e)
        {
            // Any exception, including one from the tcOIU constructor or from save, is logged with
            // this method's name and reported as -1.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/cancelORCOffline", e.getMessage()), e);
            return -1;
        }
    }
    
    /**
     * Cancels all tasks of the process that are not yet cancelled, unless a
     * task-effect based revoke handles it.
     * @param psOrcKey
     * @param psReqKey
     * @param pbReconEvent
     * @return 0 if nothing was cancelled, 1 on success, -1 on error
     */
    public int cancelORC(String psOrcKey, String psReqKey, boolean pbReconEvent)
    {
        // Returns 0 when the process is already cancelled or has no open items, 1 when items were
        // found and all saves succeeded, and -1 on any failed save or exception. A process with a
        // task-effect revoke returns that step's code instead.
        try
        {
            // Passes a null data object, so errors from cancelORCTaskEffect are only logged, not
            // attached to any caller object.
            int cancelledViaTaskEffect = cancelORCTaskEffect(null, psOrcKey,
                    psReqKey, pbReconEvent);
            // A result of 0 means no conditional REVOKE task is defined. Only then does this
            // method cancel items itself; 1 or -1 are returned unchanged.
            if (cancelledViaTaskEffect != 0)
            {
                return cancelledViaTaskEffect;
            }

            // Reads the process status code and its bucket through the sta table so both can be
            // tested for the early exit.
            String qdsQuery = "select orc_status, sta_bucket from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            String msStatus = qds.getString("orc_status");
            
            // An already Cancelled bucket (any case) or status PX returns 0 without touching any
            // schedule item. That is the same result as a process with nothing left to cancel.
            if(msBucket.equalsIgnoreCase("CANCELLED") || msStatus.equals("PX"))
            {
            	return 0;
            }

            // Selects each schedule item of the process whose task is not soft-deleted and whose
            // status is neither in the Cancelled bucket nor PX. Both row versions are fetched
            // because the tcScheduleItem update form needs the sch and osi versions.
            String qds1Query = "select sch.sch_key, sch.sch_rowver, osi.osi_rowver, sch.sch_status"
                    + " from sch sch, osi osi, sta sta, mil mil where sch.sch_key=osi.sch_key"
                    + " and sch.sch_status=sta.sta_status and osi.mil_key=mil.mil_key and mil_is_soft_delete is null"
                    + " and osi.orc_key=?"
                    + " and sta.sta_bucket!=\'Cancelled\' and sta.sta_status!=\'PX\'";
            tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
            // Result rule: 0 if no row qualifies, 1 once any row exists, and -1 after any failed
            // save. A later successful save does not reset -1, so one failure in the loop decides
            // the result.
            int mnMilestonesCancelled = 0;
            if (!qds1.isEmpty())
            {
                mnMilestonesCancelled = 1;
                // One audit engine serves the whole loop. Each save gets its own
                // pushReason/popReason pair carrying a Data Object reason with the logged-in
                // user's key.
                AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                for (int j = 0; j < qds1.getRowCount(); j++)
                {
                    qds1.goToRow(j);
                    // Rows already at status X are skipped, so the loop never saves an item that
                    // is already at X.
                    if (!qds1.getString("sch_status").equals("X"))
                    {
                        // Update form: the existing sch key and both fetched row versions are
                        // given, with empty process and task keys. This is the reverse of the
                        // insert form used by enableProcess.
                        tcScheduleItem toUpdate = new tcScheduleItem(this, qds1
                                .getString("sch_key"), "", "", qds1
                                .getByteArray("sch_rowver"), qds1
                                .getByteArray("osi_rowver"));
                        toUpdate.setString("sch_status", "X");
                        // Set on every item before save; each qualifying item of the process is
                        // reached by this loop itself.
                        toUpdate.dontCancelOtherSch();
                        // The reconciliation flag is only passed when true; otherwise the item
                        // keeps its own default.
                        if (pbReconEvent)
                        {
                            toUpdate.setReconciliationEvent(pbReconEvent);
                        }
                        // A null, empty or whitespace-only request key is not recorded as the
                        // cancelling request.
                        if ((psReqKey != null)
                                && (!(psReqKey.trim().equals(""))))
                        {
                            toUpdate.setCancellingRequestKey(psReqKey);
                        }

                        // Marks this update as part of a revoke before save, on every item the
                        // loop cancels.
                        toUpdate.setInRevokeWorkflow();
                        // The logged-in user is parsed as a long. A non-numeric value throws
                        // NumberFormatException, which the outer catch turns into -1; items saved
                        // earlier in the loop stay saved.
                        engine.pushReason("Data Object", Long
                                .parseLong(APIUtils
                                        .getLoggedInUser(getDataBase())));

                        // A false return from save marks the whole call as -1 but does not stop
                        // the loop, so later items are still cancelled.
                        if (!(toUpdate.save()))
                        {
                            mnMilestonesCancelled = -1;
                        }
                        // Runs after both outcomes of save, keeping each push matched with a pop.
                        engine.popReason();
                    }
                }
            }

            return mnMilestonesCancelled;
        }
        catch (Exception e)
        {
            // Exceptions from the queries, the audit engine or a save all give -1 after logging.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/cancelORC", e.getMessage()), e);
            return -1;
        }
    }

    /**
     * Moves the process's Pending or Waiting schedule items to status S. Returns 0 when the
     * process bucket is already Suspended or no item qualifies, 1 when at least one item was
     * found, and -1 on an exception.
     */
    public int suspendORC(String psOrcKey)
    {
        try
        {
            String qdsQuery = "select sta_bucket from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            // The bucket test ignores case, so Suspended or SUSPENDED in sta both count as already
            // suspended.
            if (msBucket.equalsIgnoreCase("SUSPENDED"))
            {
                return 0;
            }

            // Only items in the Pending or Waiting bucket are chosen. Unlike the cancel query,
            // soft-deleted tasks are not filtered out here.
            String qds1Query = "select sch.sch_key, sch.sch_rowver, osi.osi_rowver, sch.sch_status"
                    + " from sch sch, osi osi, sta sta, mil mil where sch.sch_key=osi.sch_key"
                    + " and sch.sch_status=sta.sta_status and osi.mil_key=mil.mil_key"
                    + " and osi.orc_key=?"
                    + " and (sta.sta_bucket=\'Pending\' or sta.sta_bucket=\'Waiting\')";
            tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
            int mnMilestonesSuspended = 0;
            if (!qds1.isEmpty())
            {
                // Set to 1 as soon as any row exists, even if every row is already at S and
                // nothing is saved.
                mnMilestonesSuspended = 1;
                AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                for (int j = 0; j < qds1.getRowCount(); j++)
                {
                    qds1.goToRow(j);
                    String msSchCurrentStatus = qds1.getString("sch_status");
                    // Items already at S are left alone.
                    if (!msSchCurrentStatus.equals("S"))
                    {
                        tcScheduleItem toUpdate = new tcScheduleItem(this, qds1
                                .getString("sch_key"), "", "", qds1
                                .getByteArray("sch_rowver"), qds1
                                .getByteArray("osi_rowver"));
                        toUpdate.setString("sch_status", "S");
                        // Set before save on every item this loop updates; each qualifying item of
                        // the process is reached by the loop itself.
                        toUpdate.dontSuspendOtherSch();

                        engine.pushReason("Data Object", Long
                                .parseLong(APIUtils
                                        .getLoggedInUser(getDataBase())));
                        // The boolean from save is not inspected, so only an exception can change
                        // the result, to -1.
                        toUpdate.save();
                        engine.popReason();
                    }
                }
            }

            return mnMilestonesSuspended;
        }

        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/suspendORC", e.getMessage()), e);
            return -1;
        }
    }

    /**
     * Returns each Suspended schedule item of a Suspended process to psOrcStatus;
     * reactivateProcess passes P. Returns 0 when the process bucket is not Suspended or no item
     * qualifies, 1 once a Suspended item is found, and -1 on an exception.
     */
    public int reactivateORC(String psOrcKey, String psOrcStatus)
    {
        try
        {
            String qdsQuery = "select sta_bucket from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            // Any bucket other than Suspended (any case) means there is nothing to reactivate, and
            // the result is 0.
            if (!(msBucket.equalsIgnoreCase("SUSPENDED")))
            {
                return 0;
            }
            
            // Only items whose own status falls in the Suspended bucket are reset.
            String qds1Query = "select sch.sch_key, sch.sch_rowver, osi.osi_rowver, sch.sch_status"
                    + " from sch sch, osi osi, sta sta, mil mil where sch.sch_key=osi.sch_key"
                    + " and sch.sch_status=sta.sta_status and osi.mil_key=mil.mil_key"
                    + " and osi.orc_key=?"
                    + " and sta.sta_bucket=\'Suspended\'";
            tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
            int mnMilestonesReactivated = 0;
            
            if (!qds1.isEmpty())
            {
                // Becomes 1 as soon as a Suspended item exists, whether or not each save succeeds,
                // because the save results below are not checked.
                mnMilestonesReactivated = 1;
                AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                for (int j = 0; j < qds1.getRowCount(); j++)
                {
                    qds1.goToRow(j);
                    String msSchCurrentStatus = qds1.getString("sch_status");
                    // Items already at the target status are skipped.
                    if (!msSchCurrentStatus.equals(psOrcStatus))
                    {
                        tcScheduleItem toUpdate = new tcScheduleItem(this, qds1
                                .getString("sch_key"), "", "", qds1
                                .getByteArray("sch_rowver"), qds1
                                .getByteArray("osi_rowver"));
                        // The target status is the caller's psOrcStatus, not a fixed code, so
                        // reactivateORC can resume items to any status the caller names.
                        toUpdate.setString("sch_status", psOrcStatus);
                        // Set before save on every item this loop updates, as with the cancel and
                        // suspend paths.
                        toUpdate.dontReactivateOtherSch();

                        engine.pushReason("Data Object", Long
                                .parseLong(APIUtils
                                        .getLoggedInUser(getDataBase())));
                        // The save result is ignored; only exceptions turn the result into -1.
                        toUpdate.save();
                        engine.popReason();
                    }
                }
            }

            return mnMilestonesReactivated;
        }

        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/reactivateORC", e.getMessage()),
                    e);
            return -1;
        }
    }
    
    /**
     * Delegates to enableProcess(tcDataObj, String), which reads orc_key from dataObj itself and
     * reports failures onto it.
     */
    public boolean startEnableProcess(tcDataObj dataObj, String psReqKey){
    	
    	dataObj.getString("orc_key");
    	return enableProcess(dataObj, psReqKey);
    }

    /**
     * No request key, so the inserted tasks get no req_key.
     */
    public boolean enableProcess(String psOrcKey)
    {
        return enableProcess(psOrcKey, null);
    }
    
    /**
     * Offline enable. A process in the Cancelled, Suspended or Waiting bucket is refused with
     * false. Otherwise its oiu row is stamped with the current time and the action enable, and the
     * request is queued; the submit's result is returned.
     */
    public boolean enableProcessOffline(String psOrcKey, String psReqKey)
    {
    /*
     * Flag to check if process was enabled successfully     
     */
        boolean mbProcessEnabled = false;

        try
        {
            
            // Same join as in cancelORCOffline: status, user and resource keys, plus the oiu key
            // and row version for the update.
            String qdsQuery = "select orc.orc_status, sta.sta_bucket, orc.usr_key,"
                    + " obj.obj_key, oiu.oiu_key, oiu.oiu_rowver from orc orc,"
                    + " sta sta, obj obj, oiu oiu, obi obi"
                    + " where sta.sta_status = orc.orc_status"
                    + " and oiu.obi_key = obi.obi_key"
                    + " and obi.obj_key = obj.obj_key"
                    + " and oiu.orc_key = orc.orc_key"
                    + " and orc.orc_key = ?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            
            // Unlike cancelORCOffline, the status code PX is not tested here; only the bucket
            // decides whether the enable is refused.
            if (msBucket.equalsIgnoreCase("CANCELLED")
                    || msBucket.equalsIgnoreCase("SUSPENDED")
                    || msBucket.equalsIgnoreCase("WAITING"))
            {

            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/enableProcess"));
            	tcError error = new tcError("DOBJ.RESOURCE_NOTCONFIGURED_PROPERLY", "Resource is already canceled, suspended or waiting.",
                        "Unspecified", "E", "Unspecified", "C", "");
                OIUdataObj.addError(error);

                return false;
            }
            // Lock the oiu
            tcOIU moOIU = new tcOIU(this, qds.getString("oiu_key"), qds
                    .getByteArray("oiu_rowver"));
            // mark the OIU as offlined for enable
            moOIU.setTimestamp("oiu_offlined_date", new Timestamp((new Date().getTime())));
            // The action enable also goes to submitMessagetoProcessOfflineQueue below, for
            // ops.action and the message.
            moOIU.setString("oiu_offlined_action", "enable");
            // Saved before the message is sent, so a failed submit leaves the oiu marked as
            // offlined for enable.
            moOIU.save();

            // Submit the message to the queue
           mbProcessEnabled = submitMessagetoProcessOfflineQueue(psOrcKey, qds.getString("usr_key"), qds.getString("obj_key"), psReqKey, "enable");
            
            // Returns true only when the message producer reports the message as sent.
            return mbProcessEnabled;
        }
        catch (Exception e)
        {
            // The flag is assigned only after the submit returns and is returned right away, so on
            // this path it is still false.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/cancelORCOffline", e.getMessage()), e);
            return mbProcessEnabled;
        }

    	
    }
    /**
     * Inserts a schedule item for each non-soft-deleted ENABLE task, in mil_sequence order,
     * skipping tasks that already have an item at status P. A process with its own tos_key uses
     * its own tasks; otherwise each process in its package instance that has a tos_key is scanned.
     * Returns false for a Cancelled, Suspended or Waiting bucket, for an exception, or when
     * nothing is inserted.
     */
    public boolean enableProcess(String psOrcKey, String psReqKey)
    {
        try
        {
            String qdsQuery = "select sta_bucket, orc_package_instance_key, orc.tos_key"
                    + " from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            // The same query also brings orc_package_instance_key and tos_key, which decide the
            // branch below.
            String msBucket = qds.getString("sta_bucket");
            // A blocked bucket returns false without logging or inserting anything.
            if (msBucket.equalsIgnoreCase("CANCELLED")
                    || msBucket.equalsIgnoreCase("SUSPENDED")
                    || msBucket.equalsIgnoreCase("WAITING"))
            {
                return false;
            }

            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            // With a tos_key the process's own ENABLE tasks are used. With a null tos_key the
            // process is treated as a package, and the code after this block scans the sibling
            // processes.
            if (!qds.isNull("tos_key"))
            {
                String qds1Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'ENABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
                // Holds only the last save's result. For example, if the first insert fails and
                // the second succeeds, the method returns true.
                boolean mbProcessEnabled = false;
                if (!qds1.isEmpty())
                {
                    // Lists the mil keys that already have a schedule item at status P with effect
                    // ENABLE for this process. For example, with tasks A, B and C and A already
                    // pending, only B and C are inserted, so repeating enable does not queue a
                    // pending task twice.
                    Vector mvInserted = getPendingTasks(psOrcKey, "ENABLE");
                    for (int i = 0; i < qds1.getRowCount(); i++)
                    {
                        qds1.goToRow(i);
                        String msMilKey = qds1.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            // Insert form: empty sch key and empty row versions, with the process
                            // and task keys set.
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);

                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                                 // Stored under req_key; a null or blank psReqKey leaves the field
                                 // unset.
                                 moTask.setString("req_key", psReqKey);
                            }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            // The result of each save overwrites the flag, so the final value
                            // reflects only the last task inserted.
                            mbProcessEnabled = moTask.save();
                            engine.popReason();
                        }
                    }
                }

                return mbProcessEnabled;
            }

            // Reached only when the process has no tos_key. It finds the processes that share its
            // orc_package_instance_key and do have one.
            String qds1Query = "select orc.orc_key, orc.tos_key from orc orc"
                    + " where orc.tos_key is not null"
                    + " and orc.orc_package_instance_key=?";
            tcDataSet qds1 = queryDataSet(qds1Query,
                    new String[] { qds.getString("orc_package_instance_key") });
            boolean mbProcessEnabled = false;
            // Each sibling's ENABLE tasks and pending list are read using that sibling's own
            // orc_key.
            for (int i = 0; i < qds1.getRowCount(); i++)
            {
                qds1.goToRow(i);

                String qds2Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'ENABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds2 = queryDataSet(qds2Query,
                        new String[] { qds1.getString("orc_key") });
                if (!qds2.isEmpty())
                {
                    Vector mvInserted = getPendingTasks(qds1
                            .getString("orc_key"), "ENABLE");

                    for (int j = 0; j < qds2.getRowCount(); j++)
                    {
                        qds2.goToRow(j);
                        String msMilKey = qds2.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);
                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                            	moTask.setString("req_key", psReqKey);
                            }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            mbProcessEnabled = moTask.save();
                            engine.popReason();
                        }
                    }
                }

            }

            // False when no sibling has an ENABLE task that is not already pending; otherwise the
            // last save's result.
            return mbProcessEnabled;

        }
        catch (Exception e)
        {
            // An exception anywhere, including the parsing of the logged-in user, returns false,
            // and items already inserted stay in place.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/enableProcess", e.getMessage()), e);
            return false;
        }
    }
    
    /**
     * Delegates to disableProcess(tcDataObj, String), which reads orc_key from dataObj and reports
     * failures onto it.
     */
    public boolean startDisableProcess(tcDataObj dataObj, String psReqKey){
    	
    	dataObj.getString("orc_key");
    	return disableProcess(dataObj, psReqKey);
    }
    	
    /**
     * No request key, so the inserted DISABLE tasks get no req_key.
     */
    public boolean disableProcess(String psOrcKey)
    {
        return disableProcess(psOrcKey, null);
    }
    
    /**
     * Offline disable, matching enableProcessOffline. A Cancelled, Suspended or Waiting bucket is
     * refused with false. Otherwise the oiu is stamped with the time and the action disable, and
     * the request is queued.
     */
    public boolean disableProcessOffline(String psOrcKey, String psReqKey)
    {
    /*
     * Flag to check if process was disabled successfully     
     */
        boolean mbProcessDisabled = false;

        try
        {
            
            String qdsQuery = "select orc.orc_status, sta.sta_bucket, orc.usr_key,"
                    + " obj.obj_key, oiu.oiu_key, oiu.oiu_rowver from orc orc,"
                    + " sta sta, obj obj, oiu oiu, obi obi"
                    + " where sta.sta_status = orc.orc_status"
                    + " and oiu.obi_key = obi.obi_key"
                    + " and obi.obj_key = obj.obj_key"
                    + " and oiu.orc_key = orc.orc_key"
                    + " and orc.orc_key = ?";
            // Same join as the other offline paths, for the bucket, the message keys and the oiu
            // row version.
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            
            if (msBucket.equalsIgnoreCase("CANCELLED")
                    || msBucket.equalsIgnoreCase("SUSPENDED")
                    || msBucket.equalsIgnoreCase("WAITING"))
            {

            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/disableProcess"));
            	tcError error = new tcError("DOBJ.RESOURCE_NOTCONFIGURED_PROPERLY", "Resource is already canceled, suspended or waiting.",
                        "Unspecified", "E", "Unspecified", "C", "");
                OIUdataObj.addError(error);

                return false;
            }
            // Lock the oiu
            tcOIU moOIU = new tcOIU(this, qds.getString("oiu_key"), qds
                    .getByteArray("oiu_rowver"));
            // mark the OIU as offlined for disable
            moOIU.setTimestamp("oiu_offlined_date", new Timestamp((new Date().getTime())));
            // The action disable is also passed to the submit below, for ops.action and the
            // message.
            moOIU.setString("oiu_offlined_action", "disable");
            // The save happens before the submit, so a failed submit still leaves the oiu marked
            // for disable.
            moOIU.save();

            // Submit the message to the queue
           mbProcessDisabled = submitMessagetoProcessOfflineQueue(psOrcKey, qds.getString("usr_key"), qds.getString("obj_key"), psReqKey, "disable");
            
            // The submit's result: true only when the producer reports the message as sent.
            return mbProcessDisabled;
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/cancelORCOffline", e.getMessage()), e);
            // The flag is assigned only after the submit returns and is returned right away, so
            // here it is still false.
            return mbProcessDisabled;
        }

    	
    }

    /**
     * Mirrors enableProcess(String, String) with app effect DISABLE: it inserts each
     * non-soft-deleted DISABLE task not already pending at status P, either for the process's own
     * tos_key or for every sibling in its package instance. Returns the last save's result, or
     * false.
     */
    public boolean disableProcess(String psOrcKey, String psReqKey)
    {
        try
        {
            String qdsQuery = "select sta_bucket, orc_package_instance_key, orc.tos_key"
                    + " from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            if (msBucket.equalsIgnoreCase("CANCELLED")
                    || msBucket.equalsIgnoreCase("SUSPENDED")
                    || msBucket.equalsIgnoreCase("WAITING"))
            {
                // Logged at info level. With no data object there is nowhere to record a tcError,
                // so the caller sees only false.
                logger.info("ORC is cancelled, waiting or suspended.");
                return false;
            }

            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            if (!qds.isNull("tos_key"))
            {
                String qds1Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'DISABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
                // Holds the last DISABLE task save's result, despite the name.
                boolean mbProcessEnabled = false;
                if (!qds1.isEmpty())
                {
                    // Tasks already at status P with effect DISABLE are skipped, so repeating
                    // disable does not queue a pending task twice.
                    Vector mvInserted = getPendingTasks(psOrcKey, "DISABLE");
                    for (int i = 0; i < qds1.getRowCount(); i++)
                    {
                        qds1.goToRow(i);
                        String msMilKey = qds1.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);

                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                                 moTask.setString("req_key", psReqKey);
                            }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            mbProcessEnabled = moTask.save();
                            engine.popReason();
                        }
                    }
                }

                return mbProcessEnabled;
            }

            // Package branch: used when the process has no tos_key. It scans each process in the
            // same package instance that has one.
            String qds1Query = "select orc.orc_key, orc.tos_key from orc orc"
                    + " where orc.tos_key is not null"
                    + " and orc.orc_package_instance_key=?";
            tcDataSet qds1 = queryDataSet(qds1Query,
                    new String[] { qds.getString("orc_package_instance_key") });
            boolean mbProcessEnabled = false;
            for (int i = 0; i < qds1.getRowCount(); i++)
            {
                qds1.goToRow(i);

                String qds2Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'DISABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds2 = queryDataSet(qds2Query,
                        new String[] { qds1.getString("orc_key") });
                if (!qds2.isEmpty())
                {
                    Vector mvInserted = getPendingTasks(qds1
                            .getString("orc_key"), "DISABLE");

                    for (int j = 0; j < qds2.getRowCount(); j++)
                    {
                        qds2.goToRow(j);
                        String msMilKey = qds2.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);
                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                            	moTask.setString("req_key", psReqKey);
                            }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            mbProcessEnabled = moTask.save();
                            engine.popReason();
                        }
                    }
                }

            }

            // False when no sibling needed a new DISABLE task; otherwise the last save's result.
            return mbProcessEnabled;

        }

        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/disableProcess", e.getMessage()), e);
            return false;
        }
    }

    /**
     * Maps cancelORC's codes to a boolean. Both 0 (nothing to cancel) and 1 (cancelled) give true;
     * only a negative code gives false.
     */
    public boolean cancelProcess(String psOrcKey)
    {
        int mnResult = cancelORC(psOrcKey);
        if (mnResult < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Same mapping; the request key is recorded as the cancelling request on each updated item.
     */
    public boolean cancelProcess(String psOrcKey, String psReqKey)
    {
        int mnResult = cancelORC(psOrcKey, psReqKey);
        if (mnResult < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * 0 (already suspended or nothing to suspend) and 1 both count as success; only -1 gives
     * false.
     */
    public boolean suspendProcess(String psOrcKey)
    {
        int mnResult = suspendORC(psOrcKey);
        if (mnResult < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Resumes Suspended items to status P. A process that is not suspended returns 0 from
     * reactivateORC and still counts as success.
     */
    public boolean reactivateProcess(String psOrcKey)
    {
        int mnResult = reactivateORC(psOrcKey, "P");
        if (mnResult < 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Default pending check: only items at status P count as already scheduled.
     */
    private Vector getPendingTasks(String orcKey, String appEffect)
    {
        return getPendingTasks(orcKey, appEffect, new String[] { "P" });
    }

    /**
     * Builds an IN list with one placeholder per status, so each value is bound rather than
     * concatenated. For example, {P, R} gives "(?,?)" and params [orcKey, appEffect, P, R]. An
     * empty status array would give "()", so callers pass at least one status.
     */
    private Vector getPendingTasks(String psOrcKey, String psAppEffect,
            String[] taskStatuses)
    {
        Vector mvInserted = new Vector();
        // Two leading slots hold the process key and app effect, in the order their placeholders
        // appear in the query.
        String[] params = new String[taskStatuses.length + 2];
        params[0] = psOrcKey;
        params[1] = psAppEffect;
        StringBuffer buf = new StringBuffer();
        buf.append('(');
        for (int i = 0; i < taskStatuses.length; i++)
        {
            buf.append('?');
            params[i + 2] = taskStatuses[i];
            // A comma is added after every placeholder except the last.
            if (i < (taskStatuses.length - 1))
            {
                buf.append(',');
            }
        }
        buf.append(')');
        String msQuery = "select mil.mil_key from mil mil, osi osi, sch sch"
                + " where osi.mil_key = mil.mil_key" + " and orc_key = ?"
                + " and osi.sch_key = sch.sch_key"
                + " and mil.mil_app_effect = ?"
                + " and sch.sch_status in " + buf;
        try
        {
            // Matching is by mil_key only. The caller then checks task keys with Vector.contains,
            // which compares the strings with equals.
            tcDataSet moInserted = queryDataSet(msQuery, params);
            for (int i = 0; i < moInserted.getRowCount(); i++)
            {
                moInserted.goToRow(i);
                mvInserted.addElement(moInserted.getString("mil_key"));
            }

            return mvInserted;
        }
        catch (Exception ex)
        {

            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/getPendingTasks", ex.getMessage()),
                    ex);
			// On a query failure an empty vector is returned, so callers treat no task as pending
			// and schedule every matching one.
			return new Vector();
        }
    }

    /**
     * Binds each parameter as a string at positions 1 to n in array order, so the array must match
     * the query's placeholders in count and order. Returns the statement's result set.
     */
    private tcDataSet queryDataSet(String psQuery, String[] paParams)
            throws Exception
    {
        PreparedStatementUtil statement = new PreparedStatementUtil();
        statement.setStatement(getDataBase(), psQuery);
        for (int i = 0; i < paParams.length; i++)
        {
            statement.setString(i + 1, paParams[i]);
        }
        statement.execute();
        return statement.getDataSet();
    }

    /**
     * The given context is ignored.
     */
    public void setEJBContext(EJBContext sc)
    {

    }

    /**
     * Returns null whatever was passed to setEJBContext.
     */
    public EJBContext getEJBContext()
    {
        return null;
    }

    /**
     * Same scheduling as enableProcess(String, String), but the key comes from dataObj's orc_key
     * and problems are reported on dataObj. A blocked bucket, or a process with its own tos_key
     * but no ENABLE task, adds a tcError. Each failed task save copies that task's errors and
     * rejections onto dataObj.
     */
    public boolean enableProcess(tcDataObj dataObj, String psReqKey) {
    	
        String psOrcKey = dataObj.getString("orc_key");
        try
        {
            String qdsQuery = "select sta_bucket, orc_package_instance_key, orc.tos_key"
                    + " from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            if (msBucket.equalsIgnoreCase("CANCELLED")
                    || msBucket.equalsIgnoreCase("SUSPENDED")
                    || msBucket.equalsIgnoreCase("WAITING"))
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/enableProcess"));
            	tcError error = new tcError("DOBJ.RESOURCE_NOTCONFIGURED_PROPERLY", "Resource is already canceled, suspended or waiting.",
                        "Unspecified", "E", "Unspecified", "C", "");
                // Unlike the string-key variant, the refusal is recorded on the caller's object,
                // so the caller can show a reason instead of a bare false.
                dataObj.addError(error);
                return false;
            }

            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            if (!qds.isNull("tos_key"))
            {
                String qds1Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'ENABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
                boolean mbProcessEnabled = false;
                if (!qds1.isEmpty())
                {
                    Vector mvInserted = getPendingTasks(psOrcKey, "ENABLE");
                    for (int i = 0; i < qds1.getRowCount(); i++)
                    {
                        qds1.goToRow(i);
                        String msMilKey = qds1.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);

                            // psReqKey must be non-blank before any key is set. Then, if dataObj
                            // has a non-empty request_key, psReqKey is stored under request_key;
                            // otherwise dataObj's own req_key is stored under req_key.
                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                            	String requestKey=dataObj.getString("request_key");
                            	if(null != requestKey && !"".equals(requestKey))
                            		moTask.setString("request_key", psReqKey);
                            	else
                            		moTask.setString("req_key", dataObj.getString("req_key"));
                             }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            mbProcessEnabled = moTask.save();
                            engine.popReason();
                            // After a failed save, the task's errors and rejections are copied to
                            // dataObj, and the loop still goes on to the remaining tasks.
                            if(!mbProcessEnabled)
                            {
                            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/enableProcess", "Error while enabling Process"));
                            	tcError[] maoErrors = moTask.getErrors();

                            	for(int k = 0; k < maoErrors.length; ++k)
                            	{
                            		dataObj.addError(maoErrors[k]);
                            	}

                            	tcError[] maoRejections = moTask.getRejections();

                            	for(int k = 0; k < maoRejections.length; ++k) {
                            		dataObj.addReject(maoRejections[k]);
                            	}
                            }
                        }
                    }
                }else{
                	// Only in the own-tos_key branch is the absence of any ENABLE task reported as
                	// a configuration error; the method then returns false.
                	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/enableProcess"));
                	tcError error = new tcError("DOBJ.RESOURCE_NOTCONFIGURED_PROPERLY", "Resource is not configured properly.",
                            "Unspecified", "E", "Unspecified", "C", "");
                    dataObj.addError(error);
                }

                return mbProcessEnabled;
            }

            // Package branch for a process without a tos_key: it scans sibling processes that have
            // one.
            String qds1Query = "select orc.orc_key, orc.tos_key from orc orc"
                    + " where orc.tos_key is not null"
                    + " and orc.orc_package_instance_key=?";
            tcDataSet qds1 = queryDataSet(qds1Query,
                    new String[] { qds.getString("orc_package_instance_key") });
            boolean mbProcessEnabled = false;
            for (int i = 0; i < qds1.getRowCount(); i++)
            {
                qds1.goToRow(i);

                String qds2Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'ENABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds2 = queryDataSet(qds2Query,
                        new String[] { qds1.getString("orc_key") });
                if (!qds2.isEmpty())
                {
                    Vector mvInserted = getPendingTasks(qds1
                            .getString("orc_key"), "ENABLE");

                    for (int j = 0; j < qds2.getRowCount(); j++)
                    {
                        qds2.goToRow(j);
                        String msMilKey = qds2.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);
                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                            	// In this branch, a non-empty dataObj request_key is itself the
                            	// value stored under request_key, rather than psReqKey.
                            	String requestKey=dataObj.getString("request_key");
                            	if(null != requestKey && !"".equals(requestKey))
                            		moTask.setString("request_key", dataObj.getString("request_key"));
                            	else
                            		moTask.setString("req_key", dataObj.getString("req_key"));
                            }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            mbProcessEnabled = moTask.save();
                            engine.popReason();
                            // Failure details are collected onto dataObj for each failing save, so
                            // several tasks can add errors in one call.
                            if(!mbProcessEnabled)
                            {
                            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/enableProcess", "Error while enabling Process"));
                            	tcError[] maoErrors = moTask.getErrors();

                            	for(int k = 0; k < maoErrors.length; ++k)
                            	{
                            		dataObj.addError(maoErrors[k]);
                            	}

                            	tcError[] maoRejections = moTask.getRejections();

                            	for(int k = 0; k < maoRejections.length; ++k) {
                            		dataObj.addReject(maoRejections[k]);
                            	}
                            }
                        }
                    }
                }

            }

            // Returns the last save's result, or false when no sibling needed a new ENABLE task.
            return mbProcessEnabled;
            
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/enableProcess", e.getMessage()), e);
            return false;
        }
    
    }

    /**
     * Mirror of enableProcess(tcDataObj, String) for DISABLE tasks. Refusals, a missing DISABLE
     * configuration and failed saves are all reported on dataObj, and the result is the last
     * save's outcome.
     */
    public boolean disableProcess(tcDataObj dataObj, String psReqKey) {
    	
        String psOrcKey = dataObj.getString("orc_key");
        try
        {
            String qdsQuery = "select sta_bucket, orc_package_instance_key, orc.tos_key"
                    + " from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            if (msBucket.equalsIgnoreCase("CANCELLED")
                    || msBucket.equalsIgnoreCase("SUSPENDED")
                    || msBucket.equalsIgnoreCase("WAITING"))
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/disableProcess"));
            	tcError error = new tcError("DOBJ.RESOURCE_NOTCONFIGURED_PROPERLY", "Resource is already canceled, suspended or waiting.",
                        "Unspecified", "E", "Unspecified", "C", "");
                // A blocked bucket is recorded on the caller's object before false is returned.
                dataObj.addError(error);
                return false;
            }

            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            if (!qds.isNull("tos_key"))
            {
                String qds1Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'DISABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
                boolean mbProcessEnabled = false;
                if (!qds1.isEmpty())
                {
                    Vector mvInserted = getPendingTasks(psOrcKey, "DISABLE");
                    for (int i = 0; i < qds1.getRowCount(); i++)
                    {
                        qds1.goToRow(i);
                        String msMilKey = qds1.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);

                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                            	// As in the enable variant: with a non-empty request_key on
                            	// dataObj, psReqKey goes to request_key; otherwise dataObj's
                            	// req_key goes to req_key.
                            	String requestKey=dataObj.getString("request_key");
                            	if(null != requestKey && !"".equals(requestKey))
                            		moTask.setString("request_key", psReqKey);
                            	else
                            		moTask.setString("req_key", dataObj.getString("req_key"));
                            }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            mbProcessEnabled = moTask.save();
                            engine.popReason();

                            // A failed save copies that task's errors and rejections onto dataObj;
                            // later tasks are still attempted.
                            if(!mbProcessEnabled)
                            {
                            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/disableProcess", "Error while disabling Process"));
                            	tcError[] maoErrors = moTask.getErrors();

                            	for(int k = 0; k < maoErrors.length; ++k)
                            	{
                            		dataObj.addError(maoErrors[k]);
                            	}

                            	tcError[] maoRejections = moTask.getRejections();

                            	for(int k = 0; k < maoRejections.length; ++k) {
                            		dataObj.addReject(maoRejections[k]);
                            	}
                            }
                        }
                    }
                }else{
                	// Reached when the process has a tos_key but defines no non-soft-deleted
                	// DISABLE task.
                	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/disableProcess"));
                	tcError error = new tcError("DOBJ.RESOURCE_NOTCONFIGURED_PROPERLY", "Resource is not configured properly.",
                            "Unspecified", "E", "Unspecified", "C", "");
                    dataObj.addError(error);
                }

                return mbProcessEnabled;
            }

            String qds1Query = "select orc.orc_key, orc.tos_key from orc orc"
                    + " where orc.tos_key is not null"
                    + " and orc.orc_package_instance_key=?";
            tcDataSet qds1 = queryDataSet(qds1Query,
                    new String[] { qds.getString("orc_package_instance_key") });
            boolean mbProcessEnabled = false;
            for (int i = 0; i < qds1.getRowCount(); i++)
            {
                qds1.goToRow(i);

                String qds2Query = "select mil_key from mil mil, tos tos, orc orc"
                        + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil_is_soft_delete is null"
                        + " and mil.mil_app_effect=\'DISABLE\' and orc.orc_key=?"
                        + " order by mil_sequence";
                tcDataSet qds2 = queryDataSet(qds2Query,
                        new String[] { qds1.getString("orc_key") });
                if (!qds2.isEmpty())
                {
                    Vector mvInserted = getPendingTasks(qds1
                            .getString("orc_key"), "DISABLE");

                    for (int j = 0; j < qds2.getRowCount(); j++)
                    {
                        qds2.goToRow(j);
                        String msMilKey = qds2.getString("mil_key");
                        if (!mvInserted.contains(msMilKey))
                        {
                            tcScheduleItem moTask = new tcScheduleItem(this, "",
                                    psOrcKey, msMilKey, new byte[0], new byte[0]);
                            if ((psReqKey != null)
                                    && (!(psReqKey.trim().equals(""))))
                            {
                            	// Here the request_key stored on the task is dataObj's own
                            	// request_key value.
                            	String requestKey=dataObj.getString("request_key");
                            	if(null != requestKey && !"".equals(requestKey))
                            		moTask.setString("request_key", dataObj.getString("request_key"));
                            	else
                            		moTask.setString("req_key", dataObj.getString("req_key"));
                            }

                            engine.pushReason("Data Object", Long
                                    .parseLong(APIUtils
                                            .getLoggedInUser(getDataBase())));
                            mbProcessEnabled = moTask.save();
                            engine.popReason();
                            if(!mbProcessEnabled)
                            {
                            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/disableProcess", "Error while disabling Process"));
                            	tcError[] maoErrors = moTask.getErrors();

                            	for(int k = 0; k < maoErrors.length; ++k)
                            	{
                            		dataObj.addError(maoErrors[k]);
                            	}

                            	tcError[] maoRejections = moTask.getRejections();

                            	for(int k = 0; k < maoRejections.length; ++k) {
                            		dataObj.addReject(maoRejections[k]);
                            	}
                            }
                        }
                    }
                }

            }

            // Returns the last save's result, or false when nothing was inserted.
            return mbProcessEnabled;
            
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/disableProcess", e.getMessage()), e);
            return false;
        }
    
    }

    /**
     * Not a reconciliation event and not a disconnected callback, so a Disconnected resource takes
     * the ManualRevokeStart path.
     */
    public boolean cancelProcess(tcDataObj dataObj, String psReqKey) {
        return cancelProcess(dataObj, psReqKey, false);
    }

    /**
     * With disconnectedCallback false, a process on a Disconnected resource gets the
     * ManualRevokeStart task scheduled instead of having its items cancelled.
     */
    public boolean cancelProcess(tcDataObj dataObj, String psReqKey, boolean pbReconEvent) {
      int mnResult = 0;
      // The key is read again inside cancelORC; this call's value is not used.
      dataObj.getString("orc_key");
      
      // Only a negative code gives false; 0 and 1 both count as success.
      mnResult = cancelORC(dataObj, psReqKey, pbReconEvent, false);
      if (mnResult < 0)
      {
          return false;
      }

      return true;
    }
    
    /**
     * With disconnectedCallback true, a Disconnected resource skips the ManualRevokeStart
     * scheduling and the task-effect check, and its open items are cancelled directly.
     */
    public boolean cancelProcess(tcDataObj dataObj, String psReqKey, boolean pbReconEvent, boolean disconnectedCallback) {
        int mnResult = 0;

        mnResult = cancelORC(dataObj, psReqKey, pbReconEvent, disconnectedCallback);
        if (mnResult < 0)
        {
            return false;
        }

        return true;
      }

    /**
     * Defaults disconnectedCallback to false.
     */
    public int cancelORC(tcDataObj dataObj, String psReqKey,
			boolean pbReconEvent) {
		return cancelORC(dataObj, psReqKey, pbReconEvent, false);
	}
    
   /**
    * Chooses one of three paths. A Disconnected resource without the callback flag gets the
    * ManualRevokeStart task and returns 0 or -1. Any other non-disconnected process first tries
    * task-effect revoke. In the remaining cases every open schedule item is moved to X, as in the
    * string-key cancelORC, with failed saves copied onto dataObj.
    */
   public int cancelORC(tcDataObj dataObj, String psReqKey, boolean pbReconEvent, boolean disconnectedCallback)
    {
    	logger.debug(LoggerMessages.getMessage("EnterMethodDebug", "tcProcessUtilities/cancelORC"));
    	String psOrcKey=dataObj.getString("orc_key");
        try
        {
          	// If the process is associated with a disconnected resource, handle the revoke as special case
        	boolean disconResource = checkDisconnectedResource(psOrcKey);
        	// if there is a initialTask associated with the disconnected resource, schedule the initial task
        	if (disconResource && !disconnectedCallback)
        	{  
        		// This is "" when no ManualRevokeStart task exists for the process definition, and
        		// the revoke is then reported as failed.
        		String milKey = getDisconnectedResourceBeginRevokeTaskKey(psOrcKey);
        		if ("".equals(milKey))
        		{
        			return -1;
        		}
        		// Insert form, as in enableProcess: a new schedule item for the ManualRevokeStart
        		// task is added to the process, and no existing item is updated.
        		tcScheduleItem revokeBeginTask = new tcScheduleItem(this, "", psOrcKey, milKey, new byte[0], new byte[0]);

        		if ((psReqKey != null)
                        && (!(psReqKey.trim().equals(""))))
                     {
						// Stored under request_key, only when psReqKey is not null or blank.
						revokeBeginTask.setString("request_key", psReqKey);
                     }
        		
                   AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                   // The reason user is the logged-in user, parsed as a long; a non-numeric value
                   // throws and the catch returns -1.
                   engine.pushReason("Data Object", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));
                   boolean revokeBeginSaved = revokeBeginTask.save();
                   engine.popReason();
                   // Returns 0 only when revokeBeginTask.save() succeeded, so cancelProcess treats
                   // a failed save as failure.
                   return revokeBeginSaved ? 0 : -1;
        	}

        	// checkDisconnectedResource returns false when its lookup throws, so such a process
        	// takes this task-effect route as if it were connected.
        	if (!disconResource)
        	{
        	  //First check if there is some task effected based revoke exists for the process
              int cancelledViaTaskEffect = cancelORCTaskEffect(dataObj, dataObj.getString("orc_key"), psReqKey, pbReconEvent);
              // A 0 here means no conditional REVOKE task is defined, and the item cancellation
              // below runs. 1 or -1 end the call.
              if (cancelledViaTaskEffect != 0)
              {
                  return cancelledViaTaskEffect;
              }        	 	
        	}
        	
            String qdsQuery = "select orc_status, sta_bucket from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status"
                    + " and orc.orc_key=?";
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { psOrcKey });
            String msBucket = qds.getString("sta_bucket");
            String msStatus = qds.getString("orc_status");
            
            // An already Cancelled bucket or status PX returns 0 with nothing changed, which
            // cancelProcess reports as success.
            if(msBucket.equalsIgnoreCase("CANCELLED") || msStatus.equals("PX"))
            {
            	return 0;
            }

            // Same selection as the string-key cancelORC: items of the process whose task is not
            // soft-deleted and whose status is neither in the Cancelled bucket nor PX.
            String qds1Query = "select sch.sch_key, sch.sch_rowver, osi.osi_rowver, sch.sch_status"
                    + " from sch sch, osi osi, sta sta, mil mil where sch.sch_key=osi.sch_key"
                    + " and sch.sch_status=sta.sta_status and osi.mil_key=mil.mil_key and mil_is_soft_delete is null"
                    + " and osi.orc_key=?"
                    + " and sta.sta_bucket!=\'Cancelled\' and sta.sta_status!=\'PX\'";
            tcDataSet qds1 = queryDataSet(qds1Query, new String[] { psOrcKey });
            int mnMilestonesCancelled = 0;
            
            if (!qds1.isEmpty())
            {
                // 1 as soon as any row qualifies; a failed save below changes it to -1 for the
                // rest of the call.
                mnMilestonesCancelled = 1;
                AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                for (int j = 0; j < qds1.getRowCount(); j++)
                {
                    qds1.goToRow(j);
                    if (!qds1.getString("sch_status").equals("X"))
                    {
                        tcScheduleItem toUpdate = new tcScheduleItem(this, qds1
                                .getString("sch_key"), "", "", qds1
                                .getByteArray("sch_rowver"), qds1
                                .getByteArray("osi_rowver"));
                        // Each remaining item is moved to X with the same flags as the string-key
                        // version: no cancelling of other items, an optional reconciliation flag
                        // and cancelling request, and the revoke workflow marker.
                        toUpdate.setString("sch_status", "X");
                        toUpdate.dontCancelOtherSch();
                        if (pbReconEvent)
                        {
                            toUpdate.setReconciliationEvent(pbReconEvent);
                        }
                        if ((psReqKey != null)
                                && (!(psReqKey.trim().equals(""))))
                        {
                            toUpdate.setCancellingRequestKey(psReqKey);
                        }

                        toUpdate.setInRevokeWorkflow();
                        engine.pushReason("Data Object", Long
                                .parseLong(APIUtils
                                        .getLoggedInUser(getDataBase())));

                        // On failure the item's errors and rejections are copied onto dataObj so
                        // the caller can report them. The loop continues with the next item.
                        if (!(toUpdate.save()))
                        {
                            mnMilestonesCancelled = -1;
                            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/cancelORC", "Error while revoking Process"));
                        	tcError[] maoErrors = toUpdate.getErrors();

                        	for(int k = 0; k < maoErrors.length; ++k)
                        	{
                        		dataObj.addError(maoErrors[k]);
                        	}

                        	tcError[] maoRejections = toUpdate.getRejections();

                        	for(int k = 0; k < maoRejections.length; ++k) {
                        		dataObj.addReject(maoRejections[k]);
                        	}
                        }
                        // Runs after both save outcomes, keeping the audit reason stack balanced
                        // for each item.
                        engine.popReason();
                    }
                }

            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcProcessUtilities/cancelORC"));
            return mnMilestonesCancelled;
        }
        catch (Exception e)
        {
            // Any exception, including from the disconnected-resource path, is logged and returned
            // as -1.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/cancelORC", e.getMessage()), e);
            return -1;
        }
    }

    /**
     * This method first check whether any task-effect based revoke workflow
     * exists. If yes, then only stop the "System Validation" Task to initiate
     * the execution of revoke workflow, or if No, then let the process continue
     * for revoke.
     * 
     * @param dataObj
     * @param orcKey
     * @param reqKey
     * @param pbReconEvent
     * @return 0 if task-effect based is not available, 1 if available and < 0 if error
     */
    private int cancelORCTaskEffect(tcDataObj dataObj, String orcKey,
            String reqKey, boolean pbReconEvent)
    {
        // Return codes: 0 when no conditional REVOKE task exists, 1 when the task-effect path
        // handled the revoke, and -1 on an exception. dataObj may be null; errors are then only
        // logged.
        logger.debug(LoggerMessages.getMessage("EnterMethodDebug", "tcProcessUtilities/cancelORCTaskEffect"));
        // Starts at 1, so the early return for a Cancelled, Suspended or Waiting process reports
        // the revoke as handled, and the caller does not cancel items itself.
        int retval = 1;
        try
        {
            // 1. First check for the revoke-defined by task-effect

            // check whether this flag true means there is task-effect based
            // revoke
            if (!doesProcessHaveTaskEffectBasedRevoke(orcKey))
            {
                logger.debug("tcProcessUtilities::cancelORCTaskEffect No task-effect based revoke exists for current orc with orc_key="+ orcKey);
                // 0 tells the caller to cancel the process's items directly.
                return 0;
            }

            // 2. check the current ORC status
            String qdsQuery = "select sta_bucket, orc_package_instance_key, orc.tos_key"
                    + " from orc orc, sta sta"
                    + " where sta.sta_status=orc.orc_status and orc.orc_key=?";
            // The bucket is read only after confirming that task-effect revoke applies; the other
            // two columns fetched are not used here.
            tcDataSet qds = queryDataSet(qdsQuery, new String[] { orcKey });
            String msBucket = qds.getString("sta_bucket");
            if (msBucket.equalsIgnoreCase("CANCELLED")
                    || msBucket.equalsIgnoreCase("SUSPENDED")
                    || msBucket.equalsIgnoreCase("WAITING"))
            {
                return retval;
            }

            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());

            // now cancel the 'System Validation' Task
            tcDataSet ds1 = new tcDataSet();

            // Finds the process's System Validation item whose status is outside the Cancelled
            // bucket and is neither P nor PX. That item alone is moved to X, without cancelling
            // other items.
            String ds1Query =
                            "select osi.sch_key, mil.mil_name, mil.mil_key, sch.sch_status, sch.sch_rowver, osi.osi_rowver from osi, mil, sch, sta "
                                    + " where osi.sch_key=sch.sch_key and osi.mil_key=mil.mil_key and mil.mil_is_soft_delete is null "
                                    + " and sch.sch_status=sta.sta_status and sta.sta_bucket!=\'Cancelled\' and sta.sta_status not in (\'P\', \'PX\') "                                
                                    + " and mil.mil_name=\'System Validation\' and osi.orc_key=?";
            ds1 = queryDataSet(ds1Query, new String[] { orcKey });

            // Update form using the fetched sch key and both row versions; the process and task
            // keys are passed as well.
            tcScheduleItem sysvalTask = new tcScheduleItem(this, ds1
                    .getString("sch_key"), orcKey, ds1.getString("mil_key"), ds1
                    .getByteArray("sch_rowver"), ds1.getByteArray("osi_rowver"));
            sysvalTask.setString("sch_status", "X");
            sysvalTask.dontCancelOtherSch();
            if (pbReconEvent)
            {
                sysvalTask.setReconciliationEvent(pbReconEvent);
            }

            engine.pushReason("Data Object", Long
                    .parseLong(APIUtils.getLoggedInUser(getDataBase())));
            // Failure details go onto dataObj only when one was given; the string-key cancelORC
            // passes null. The method continues to the revoke tasks whatever the save returned.
            if (!(sysvalTask.save()))
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcProcessUtilities/cancelORCTaskEffect", "Error while revoking Process"));
            	tcError[] errors = sysvalTask.getErrors();

                for(int k = 0; k < errors.length; ++k)
                {
                    if(dataObj != null){
                        dataObj.addError(errors[k]);
                    }
                }
                tcError[] rejections = sysvalTask.getRejections();

                for(int k = 0; k < rejections.length; ++k) {
                    if(dataObj != null){
                        dataObj.addReject(rejections[k]);
                    }
                }
            }
            engine.popReason();

            // For a reconciliation event only the System Validation item is cancelled; no revoke
            // tasks are scheduled, and 1 is returned.
            if (pbReconEvent)
            {
                return retval;
            }

            // 3. submit the task-effect based initial task
            tcDataSet qds1 = new tcDataSet();
            // Same query as doesProcessHaveTaskEffectBasedRevoke: REVOKE tasks with
            // mil_conditional 1, in mil_sequence order. If it now returns no rows, 0 sends the
            // caller back to plain cancellation.
            String qds1Query = "select mil_key from mil mil, tos tos, orc orc"
                    + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil.mil_app_effect=\'REVOKE\' and mil.mil_conditional=\'1\' and orc.orc_key=?"
                    + " order by mil_sequence";
            
            qds1 = queryDataSet(qds1Query, new String[] { orcKey });
            // No revoke task is available
            if (qds1.isEmpty())
            {
                logger.debug("tcProcessUtilities::cancelORCTaskEffect No task-effect based revoke exists for current orc with orc_key="+ orcKey);
                retval = 0;
            }
            else
            {
                // task-effect based revoke workflow is available
                Vector insertedTasks = getPendingTasks(orcKey, "REVOKE",
                        new String[] { "P", "R" });

                // schedule the revoke tasks that are not already pending or running
                for (int i = 0; i < qds1.getRowCount(); i++)
                {
                    // Tasks already scheduled are skipped. Because the pending check here counts
                    // statuses P and R, a task that is pending or running is not inserted again.
                    // For example, with REVOKE tasks A and B and A at R, only B is inserted.
                    qds1.goToRow(i);
                    String milKey = qds1.getString("mil_key");
                    if (!(insertedTasks.contains(milKey)))
                    {
                        // Insert form: empty sch key and row versions, with the process key and
                        // REVOKE task key set.
                        tcScheduleItem task = new tcScheduleItem(this, "",
                                orcKey, milKey, new byte[0], new byte[0]);
                        if ((reqKey != null) && (!(reqKey.trim().equals(""))))
                        {
                            // Stored under request_key, only when reqKey is not null or blank.
                            task.setString("request_key", reqKey);
                        }

                        // Here the reason user comes from getDataBase().getUser() parsed as a
                        // long, whereas the other save paths use APIUtils.getLoggedInUser.
                        engine.pushReason("Data Object", Long
                                .parseLong(getDataBase().getUser()));
                        // The save result is not checked; retval becomes 1 once the loop finishes.
                        task.save();
                        engine.popReason();
                    }
                }
                retval = 1;
            }

        }
        catch (Exception e)
        {
            // An exception at any step gives -1, even after the System Validation item or some
            // revoke tasks were already saved.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcProcessUtilities/cancelORCTaskEffect", e.getMessage()), e);
            retval = -1;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcProcessUtilities/cancelORCTaskEffect"));
        // The debug exit marker is logged on every path except the two early returns above.
        return retval;
    }

    /**
     * True when the process's definition has at least one REVOKE task with mil_conditional 1.
     * Soft-deleted tasks are not excluded. Query errors propagate to the caller, where
     * cancelORCTaskEffect turns them into -1.
     */
    private boolean doesProcessHaveTaskEffectBasedRevoke(String orcKey)
            throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnterMethodDebug", "tcProcessUtilities/doesProcessHaveTaskEffectBasedRevoke"));
        boolean retval = false;
        String qds1Query = "select mil_key from mil mil, tos tos, orc orc"
                + " where tos.tos_key=orc.tos_key and mil.tos_key=tos.tos_key and mil.mil_app_effect=\'REVOKE\' and mil.mil_conditional=\'1\' and orc.orc_key=?"
                + " order by mil_sequence";
        tcDataSet qds1 = queryDataSet(qds1Query, new String[] { orcKey });
        // A single matching task is enough for the process to use the task-effect revoke path.
        if (qds1.getRowCount() > 0)
        {
            logger.debug("tcProcessUtilities::doesProcessHaveTaskEffectBasedRevoke task-effect based revoke exists for current orc with orc_key="+ orcKey);
            retval = true;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcProcessUtilities/doesProcessHaveTaskEffectBasedRevoke"));
        return retval;
    }
    
    /**
     * Records the offline action in the ops table and sends it to the
     * offline provisioning message queue.
     * 
     * @param orcID
     * @param usrKey
     * @param objKey
     * @param psReqKey
     * @param action
     * @return true if the message was sent
     */
	private boolean submitMessagetoProcessOfflineQueue(String orcID, String usrKey, String objKey, String psReqKey, String action) 
	{
		// Builds the message map, inserts an ops row for the action, then sends the map with the
		// generated ops key. Returns the producer's result. Exceptions inside the try give false;
		// statement setup before the try runs outside that catch.
		boolean retcode = false;
		// HashMap to hold the message data to be passed to the Message producer
		HashMap messageData = new HashMap();
		//Populate the Map with the required data
		messageData.put("processId", orcID);
		// The message carries the provisioned user and resource keys read by the offline caller's
		// join.
		messageData.put("provUserKey", usrKey);
		messageData.put("resourceKey", objKey);
		messageData.put("action", action);
		// The request entry is added only for a non-blank key, whereas the ops insert below binds
		// psReqKey as given, null or blank included.
		if ((psReqKey != null) && (!(psReqKey.trim().equals(""))))
		{
			messageData.put("request", psReqKey);
		}
		//Create the insert statement for the ops table
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		// Ten placeholders are bound in order: generated key, process, user, resource, request,
		// delay 0, failed 0, action, then one timestamp shared by create and update.
		String query = "insert into ops (ops_key, orc_key, identifier, obj_key, request_key, delay, failed, action, create_date, update_date) values (?,?,?,?,?,?,?,?,?,?)";
		PreparedStatementUtil pstmt = new PreparedStatementUtil();
		pstmt.setStatement(getDataBase(), query);
		// The utility supplies the ops_key value; after the insert, getGeneratedPrimaryKey returns
		// it for the message.
		pstmt.setPrimaryKey(1, "ops_key");
		pstmt.setString(2, orcID);
		pstmt.setString(3, usrKey);
		pstmt.setString(4, objKey);
		pstmt.setString(5, psReqKey);
		// delay and failed both start at 0 for a new ops row.
		pstmt.setInt(6, 0);
		pstmt.setInt(7, 0);
		pstmt.setString(8, action);
		pstmt.setTimeStamp(9, timestamp);
		pstmt.setTimeStamp(10, timestamp);
		
		try
		{
		//Insert the data into the table i.e submit the message
		 pstmt.executeUpdate(1);
			//Check errors
			if (pstmt.getRowsUpdated() != 1) 
			{
				// A row count other than 1 is only logged; the message is still built and sent.
				logger.error("Could not set message in PQS_JMS");
			}
			//Set ops_key in the HashMap i.e. messageData
			messageData.put("opsKey", Integer.toString(pstmt.getGeneratedPrimaryKey()));
			// Submit the Hash Map to the Message Queue
			ProvProcessOfflineMessageProducer messageProducer = new ProvProcessOfflineMessageProducer();
			// Sent as the data provider's user. The ops key in the map links the message to the
			// ops row inserted above.
			retcode = messageProducer.sendMessage(messageData, getDataBase().getUser(), getDataBase());

			return retcode;			
		} 
		
		//On failure return false
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrderPackages/submitMessagetoProcessOfflineQueue", e.getMessage()), e);
			// An insert or send exception returns false. If the ops row was inserted before the
			// send failed, it remains.
			return false;
		}
	}

	/**
	 * Checks whether the resource of the given process is marked as offlined.
	 * 
	 * @param orcKey
	 * @return true if obj_offlined is "1"
	 */
	boolean isOffLined(String orcKey) 
	{
		// Reads obj_offlined for the resource linked to the process through oiu and obi. Returns
		// true only for 1 (any case); other values, or any exception during the lookup, give
		// false.
		boolean offLined = false;		
	
		try 
		{
			PreparedStatementUtil statement = new PreparedStatementUtil();
			tcDataSet resourceData = new tcDataSet();

			statement.setStatement(getDataBase(),"select obj.obj_offlined from oiu oiu, obi obi, obj obj where oiu.orc_key = ? " +
												" and oiu.obi_key=obi.obi_key and obi.obj_key = obj.obj_key" );
			statement.setString(1, orcKey);
			statement.execute();
			resourceData = statement.getDataSet();
			// Compared with equalsIgnoreCase against the literal 1; any other value leaves
			// offLined false.
			if (resourceData.getString("obj_offlined").equalsIgnoreCase("1"))
			        offLined = true;
									     
		} 
		catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error occurred while processing offlined provisioning process: " + orcKey, e);
			}
			// Errors fall back to treating the resource as not offlined.
			offLined = false;
		}
		return offLined;
	}
    
    
    /**
    * Checks whether a provisioning process is associated with a resource that 
    * doesn't have an IT resource instance(determined by obj_type).
    * 
    * @param orcKey
    * @return
    */
   private boolean checkDisconnectedResource(String orcKey){
       // set up the returnValue
       boolean disconnected = false;
       
       // Returns true only when the resource's obj_type equals Disconnected, ignoring case. Any
       // error leaves the result false, which cancelORC treats as a connected resource.
       logger.debug(LoggerMessages.getMessage("EnterMethodDebug", "tcProcessUtilities/checkDisconnectedResource"));
       
       try{
           // Step1 - check whether the process is associated with the resource
           // Create the PreparedStatementUtil instance in order to create the new prepared statement
           PreparedStatementUtil statement = new PreparedStatementUtil();       
           tcDataSet ds = new tcDataSet();  
           // Joins the process to its resource through oiu and obi; only the obj_type of row 0 is
           // tested.
           statement.setStatement(getDataBase(), "select obj.obj_name, obj.obj_type, orc.orc_key  from oiu, obi, orc, obj "+  
                    " where oiu.orc_key=orc.orc_key "+                                          
                    " and oiu.obi_key = obi.obi_key "+
                    " and obi.obj_key = obj.obj_key "+
                    " and orc.orc_key=?");
           statement.setString(1, orcKey);
           statement.execute();
           ds = statement.getDataSet();
           ds.goToRow(0);
           
           // The literal comes first in the comparison, so a null obj_type gives false rather than
           // an exception.
           if("Disconnected".equalsIgnoreCase(ds.getString("obj_type"))){
               disconnected = true;
           }
       }
       catch(Exception e){
           // Errors are logged only; disconnected keeps its false value.
           if (logger.isErrorEnabled()) { 
               logger.error("Error occurred while getting obj_type for resource associated with orc_key="+orcKey, e);
           }
       }
       
       logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcProcessUtilities/checkDisconnectedResource"));
       return disconnected;
   }
   
   /**
    * This method returns the milKey for the task with mil_name='ManualRevokeStart'
    * @param orcKey
    * @return
    */
   private String getDisconnectedResourceBeginRevokeTaskKey(String orcKey)
   {
       // String to hold the result    
       String milKey = "";
       // Looks up the task of the process's definition whose name is REVOKE_TASK_NAME and returns
       // its mil_key from row 0.
       logger.debug(LoggerMessages.getMessage("EnterMethodDebug", "tcProcessUtilities/getDisconnectedResourceBeginRevokeTaskKey"));
       
       try{
           // look up the revoke start task of the process definition
           PreparedStatementUtil statement = new PreparedStatementUtil();       
           tcDataSet ds = new tcDataSet();  
           // Unlike the other task queries in this class, soft-deleted tasks are not filtered
           // here.
           statement.setStatement(getDataBase(), "select mil.mil_key, mil.mil_name  "+
                    " from orc, tos, " +
                    " mil " +
                    " where orc.tos_key=tos.tos_key " +
                    " and tos.tos_key=mil.tos_key " +
                    " and orc.orc_key=?"+
                    " and mil.mil_name=?");
           statement.setString(1, orcKey);
           // The task name is bound as the second parameter rather than written into the query
           // text.
           statement.setString(2, REVOKE_TASK_NAME);
           statement.execute();
           ds = statement.getDataSet();
           ds.goToRow(0);
           milKey = ds.getString("mil_key");
       }
       catch(Exception e){
           // Lookup errors are only logged, and milKey keeps the value it was given before the
           // try.
           if (logger.isErrorEnabled()) { 
               logger.error("Error occurred while getting revoke task information for orc_key="+orcKey, e);
           }
       }
       
       logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcProcessUtilities/getDisconnectedResourceBeginRevokeTaskKey"));
       return milKey;
   }


}
