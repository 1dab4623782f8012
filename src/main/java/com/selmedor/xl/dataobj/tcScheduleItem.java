package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcScheduleItemIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * One task of a process instance: its schedule row (sch: status, dates, reason) and its order
 * schedule item row (osi: the process instance orc_key, the task definition mil_key, the
 * assignment). A new task gets the status "P" (pending) unless another is set. The behaviour of
 * the task handlers is steered by the switches of this object.
 */
public class tcScheduleItem extends tcBusinessObj implements _tcScheduleItemIntfOperations {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    protected tcTableDataObj ioSCH;
    public tcOSI ioOSI;

    /**
     * All checks and actions on other tasks are on by default; the task is not a reconciliation or
     * revoke task until it is set so.
     */
    private boolean ibCheckParent = true;
    private boolean ibCancelOtherSch = true;
    private boolean ibSuspendOtherSch = true;
    private boolean ibReactivateOtherSch = true;
    private boolean ibCheckSysValForInsert = true;
    private boolean ibInRevokeWorkflow = false;
    private boolean ibReconciliationEvent = false;
    private String isCancellingRequestKey;
    private tcOIIntf ioOIObj;

    public tcScheduleItem() {
        super();
    }

    protected tcScheduleItem(tcOrbServerObject poCreator) {
        super(poCreator);
    }

    public tcScheduleItem(tcOrbServerObject poCreator, String psSchKey, String psOrcKey, String psMilKey,
            byte[] poSchRowver, byte[] poOsiRowver) {
        super(poCreator);
        initialize(psSchKey, psOrcKey, psMilKey, poSchRowver, poOsiRowver);
    }

    public void ScheduleItem_initialize(String psSchKey, String psOrcKey, String psMilKey, byte[] poSchRowver,
            byte[] poOsiRowver) {
        initialize(psSchKey, psOrcKey, psMilKey, poSchRowver, poOsiRowver);
    }

    public void initialize(String psSchKey, String psOrcKey, String psMilKey, byte[] poSchRowver,
            byte[] poOsiRowver) {
        // A null task key becomes empty, and the same key goes to both rows.
        String msSchKey = psSchKey == null ? "" : psSchKey;
        ioSCH = new tcTableDataObj(this);
        // The schedule row has no class of its own, so its table and key names are set here before
        // initialize.
        ioSCH.setTableAndKeyNames("sch", "sch_key");
        ioSCH.initialize(msSchKey, poSchRowver);
        // For a new task, the sch_key given here is replaced by the schedule row's key once that
        // row is saved.
        ioOSI = new tcOSI(this, msSchKey, psOrcKey, psMilKey, poOsiRowver);
        addMemberObject(ioSCH);
        addMemberObject(ioOSI);
    }

    protected void eventPreInsert() {
        // A task of an account that reconciliation found is done on the target already: no
        // handler runs for it.
        if (ibReconciliationEvent) {
            // The reconciliation status C overrides any status the caller set.
            ioSCH.setString("sch_status", "C");
        } else if (ioSCH.getString("sch_status").trim().equals("")) {
            // Only an empty or blank status is defaulted, so a status set by the caller is kept.
            ioSCH.setString("sch_status", "P");
        }
        // The status is settled before the parent's pre-insert step runs.
        super.eventPreInsert();
    }

    /**
     * The schedule row is written first, as the order schedule item takes its key.
     */
    protected boolean insertImplementation() {
        // If the schedule row fails, no osi row is written.
        if (!ioSCH.save()) {
            return false;
        }
        ioOSI.setString("sch_key", ioSCH.getString("sch_key"));
        return ioOSI.save();
    }

    protected boolean updateImplementation() {
        boolean mbRetval = true;
        // Each row is saved only if it changed; the osi row is skipped once the schedule row
        // fails.
        if (ioSCH.isUpdating()) {
            mbRetval = ioSCH.save();
        }
        if (mbRetval && ioOSI.isUpdating()) {
            mbRetval = ioOSI.save();
        }
        return mbRetval;
    }

    protected boolean deleteImplementation() {
        // The osi row is deleted before the schedule row whose key it holds; a failed osi delete
        // keeps the schedule row.
        return ioOSI.delete() && ioSCH.delete();
    }

    protected void eventPostInsert() {
        // The object status is applied before the task handler runs, from the status the task was
        // inserted with.
        applyObjectStatus();
        // Only inserts run the task handler; updates only apply the object status.
        runTaskEvent();
        super.eventPostInsert();
    }

    protected void eventPostUpdate() {
        applyObjectStatus();
        super.eventPostUpdate();
    }

    /**
     * Gives the user's object instance (oiu) of the task's process the object status that the
     * task definition maps the task's status to (mst), e.g. Provisioned when "Create User" is
     * completed.
     */
    private void applyObjectStatus() {
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            // oiu.ost_key<>mst.ost_key leaves out an instance already at the mapped status, so
            // nothing is saved then.
            ps.setStatement(getDataBase(), "select mst.ost_key, oiu.oiu_key, oiu.oiu_rowver from mst mst, sta sta, oiu oiu"
                    + " where mst.sta_key=sta.sta_key and mst.mil_key=? and sta.sta_status=? and oiu.orc_key=?"
                    + " and oiu.ost_key<>mst.ost_key");
            ps.setString(1, ioOSI.getString("mil_key"));
            ps.setString(2, ioSCH.getString("sch_status"));
            ps.setString(3, getOrcKey());
            ps.execute();
            tcDataSet moStatus = ps.getDataSet();
            // The status has no mapping, or the instance already has it.
            if (moStatus.getRowCount() == 0) {
                return;
            }
            // Only the first row found is applied.
            tcOIU moOIU = new tcOIU(this, moStatus.getString("oiu_key"), moStatus.getByteArray("oiu_rowver"));
            moOIU.setString("ost_key", moStatus.getString("ost_key"));
            if (!moOIU.save()) {
                handleError("DOBJ.GEN_ERROR", new String[] {"The object status of the task could not be set."}, new String[0]);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcScheduleItem/applyObjectStatus", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"The object status of the task could not be set."}, new String[0], e);
        }
    }

    /**
     * A new pending task runs the event handler (or adapter) that its task definition names
     * (mil.evt_key), with the task as the handler's data object; the handler sets the task's status.
     */
    private void runTaskEvent() {
        // A task inserted with another status, e.g. C from reconciliation, runs no handler.
        if (!ioSCH.getString("sch_status").equals("P")) {
            return;
        }
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(getDataBase(), "select evt.evt_key, evt.evt_name, evt.evt_package, mil.mil_name from mil mil, evt evt"
                    + " where mil.evt_key=evt.evt_key and mil.mil_key=?");
            ps.setString(1, ioOSI.getString("mil_key"));
            ps.execute();
            tcDataSet moEvent = ps.getDataSet();
            // A task definition that names no event handler runs nothing.
            if (moEvent.getRowCount() > 0) {
                runEvent(moEvent, false);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcScheduleItem/runTaskEvent", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"The event handler of the task could not be run."}, new String[0], e);
        }
    }

    public String getSchKey() {
        return ioSCH.getString("sch_key");
    }

    public String getOrcKey() {
        return ioOSI.getString("orc_key");
    }

    /**
     * The object instance the task's process instance provisions, to a user or an organization.
     */
    public String getObiKey() {
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            // The key comes from the user's (oiu) or the organization's (oio) instance of the
            // process; the first row read is returned.
            ps.setStatement(getDataBase(),
                    "select obi_key from oiu where orc_key=? union select obi_key from oio where orc_key=?");
            ps.setString(1, getOrcKey());
            ps.setString(2, getOrcKey());
            ps.execute();
            return ps.getDataSet().getString("obi_key");
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcScheduleItem/getObiKey", e.getMessage()), e);
            // On an error the key is empty, and no error is set on the object.
            return "";
        }
    }

    /**
     * Hands the task to the manager of the user it is assigned to.
     */
    public void escalate() {
        try {
            String msAssignee = ioOSI.getString("osi_assigned_to_usr_key");
            // An unassigned task is not escalated.
            if (msAssignee.trim().equals("")) {
                return;
            }
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(getDataBase(), "select usr_manager_key from usr where usr_key=?");
            ps.setString(1, msAssignee);
            ps.execute();
            String msManager = ps.getDataSet().getString("usr_manager_key");
            // A user with no manager keeps the task; otherwise the whole task is saved with the
            // new assignee.
            if (!msManager.trim().equals("")) {
                ioOSI.setString("osi_assigned_to_usr_key", msManager);
                save();
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcScheduleItem/escalate", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while escalating the task."}, new String[0], e);
        }
    }

    /**
     * The dont switches only turn a check or action off; nothing here turns them back on, and they
     * are read through the is getters.
     */
    public void dontCheckParent() {
        ibCheckParent = false;
    }

    public boolean isCheckParent() {
        return ibCheckParent;
    }

    public void dontCancelOtherSch() {
        ibCancelOtherSch = false;
    }

    public boolean isCancelOtherSch() {
        return ibCancelOtherSch;
    }

    public void dontSuspendOtherSch() {
        ibSuspendOtherSch = false;
    }

    public boolean isSuspendOtherSch() {
        return ibSuspendOtherSch;
    }

    public void dontReactivateOtherSch() {
        ibReactivateOtherSch = false;
    }

    public boolean isReactivateOtherSch() {
        return ibReactivateOtherSch;
    }

    public void dontCheckSysValForInsert() {
        ibCheckSysValForInsert = false;
    }

    public boolean isCheckSysValForInsert() {
        return ibCheckSysValForInsert;
    }

    /**
     * Can only be set; it stays on for the life of the object.
     */
    public void setInRevokeWorkflow() {
        ibInRevokeWorkflow = true;
    }

    public boolean isInRevokeWorkflow() {
        return ibInRevokeWorkflow;
    }

    /**
     * Must be set before the insert for the task to be written with status C and no handler run.
     */
    public void setReconciliationEvent(boolean pbReconciliationEvent) {
        ibReconciliationEvent = pbReconciliationEvent;
    }

    public boolean isReconciliationEvent() {
        return ibReconciliationEvent;
    }

    /**
     * Null until set.
     */
    public void setCancellingRequestKey(String psRequestKey) {
        isCancellingRequestKey = psRequestKey;
    }

    public String getCancellingRequestKey() {
        return isCancellingRequestKey;
    }

    /**
     * The object instance (user or organization) on whose behalf the task was created.
     */
    public void setOIObj(tcOIIntf poOIObj) {
        ioOIObj = poOIObj;
    }

    public tcOIIntf getOIObj() {
        return ioOIObj;
    }
}
