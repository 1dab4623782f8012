/*
 * Keeps member-group priorities consistent with user memberships of the same parent group. Before
 * insert, setLowestPriority puts gpg_priority one past the largest priority in usg and gpg for
 * ugp_key. After an update that changes the priority, shiftPriorities moves the usg and gpg rows
 * in between. Each shifted row is saved after dontUpdatePriorities, so its own save does not start
 * another shift, and each save is wrapped in a pushed and popped audit reason.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.orb.dataobj._tcGPGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Link object of the gpg table: group gpg_ugp_key is a member of group ugp_key. Member groups and
 * member users (usg) of a group share one numbering of priorities (1 is the highest); a new
 * member group gets the lowest, and moving one to another priority shifts the members between.
 */
public class tcGPG extends tcLinkDataObj implements _tcGPGIntfOperations {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * When true, a save with a changed priority skips shiftPriorities; increasePriority and
     * decreasePriority clear it again.
     */
    private boolean ibDontUpdatePriority = false;

    public tcGPG() {
        isTableName = "gpg";
    }

    protected tcGPG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "gpg";
    }

    public tcGPG(tcOrbServerObject poCreator, String psGpgUgpKey, String psUgpKey, byte[] poGpgRowver) {
        super(poCreator);
        isTableName = "gpg";
        initialize(new String[] {psGpgUgpKey, psUgpKey}, poGpgRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"gpg_ugp_key", "ugp_key"};
    }

    protected void eventPreInsert() {
        // The priority is assigned before the inherited pre-insert step runs.
        setLowestPriority();
        super.eventPreInsert();
    }

    protected void eventPostUpdate() {
        int mnNew = getInt("gpg_priority");
        int mnOld = getCurrentInt("gpg_priority");
        // Nothing shifts when the priority is unchanged or when dontUpdatePriorities was called on
        // this object.
        if (mnNew != mnOld && !ibDontUpdatePriority) {
            shiftPriorities(mnOld, mnNew);
        }
        super.eventPostUpdate();
    }

    /**
     * The members between the old and the new priority move one place towards the old one.
     */
    private void shiftPriorities(int pnOld, int pnNew) {
        try {
            int mnLow = Math.min(pnOld, pnNew);
            int mnHigh = Math.max(pnOld, pnNew);
            // Example: moving from 2 to 5 selects members with priorities 2 through 5 and gives
            // step -1, so those at 3, 4 and 5 become 2, 3 and 4.
            int mnStep = pnNew > pnOld ? -1 : 1;
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            // The audit reason is recorded against the database user parsed as a long; a
            // non-numeric user ends in the catch below.
            long loggedInUserKey = Long.parseLong(getDataBase().getUser());

            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),
                    "select usr_key, ugp_key, usg_rowver from usg where ugp_key=? and usg_priority>=? and usg_priority<=?");
            psUtil.setString(1, getString("ugp_key"));
            psUtil.setInt(2, mnLow);
            psUtil.setInt(3, mnHigh);
            psUtil.execute();
            tcDataSet qdsUSG = psUtil.getDataSet();
            for (int i = 0; i < qdsUSG.getRowCount(); i++) {
                qdsUSG.goToRow(i);
                tcUSG moUSG = new tcUSG(this, qdsUSG.getString("usr_key"), qdsUSG.getString("ugp_key"),
                        qdsUSG.getByteArray("usg_rowver"));
                // Each usg row is re-read through tcUSG with its row version, moved by mnStep and
                // marked with dontUpdatePriorities before the save.
                moUSG.setInt("usg_priority", moUSG.getInt("usg_priority") + mnStep);
                moUSG.dontUpdatePriorities();
                engine.pushReason("Manual", loggedInUserKey);
                moUSG.save();
                engine.popReason();
            }

            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(),
                    "select gpg_ugp_key, ugp_key, gpg_rowver from gpg where ugp_key=? and gpg_priority>=? and gpg_priority<=? and gpg_ugp_key<>?");
            psUtil.setString(1, getString("ugp_key"));
            psUtil.setInt(2, mnLow);
            psUtil.setInt(3, mnHigh);
            psUtil.setString(4, getString("gpg_ugp_key"));
            psUtil.execute();
            tcDataSet qdsGPG = psUtil.getDataSet();
            for (int i = 0; i < qdsGPG.getRowCount(); i++) {
                qdsGPG.goToRow(i);
                tcGPG moGPG = new tcGPG(this, qdsGPG.getString("gpg_ugp_key"), qdsGPG.getString("ugp_key"),
                        qdsGPG.getByteArray("gpg_rowver"));
                moGPG.setInt("gpg_priority", moGPG.getInt("gpg_priority") + mnStep);
                // That row's eventPostUpdate then sees the flag set and does not shift again.
                moGPG.dontUpdatePriorities();
                engine.pushReason("Manual", loggedInUserKey);
                moGPG.save();
                engine.popReason();
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGPG/shiftPriorities", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while changing group priorities."},
                    new String[0], e);
        }
    }

    /**
     * A new member group follows the lowest priority in use among the group's members.
     */
    private void setLowestPriority() {
        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "SELECT MAX(USG_PRIORITY) as MAX FROM usg WHERE ugp_key=?");
            psUtil.setString(1, getString("ugp_key"));
            psUtil.execute();
            int mnUsg = psUtil.getDataSet().getInt("MAX");
            psUtil.setStatement(getDataBase(), "SELECT MAX(GPG_PRIORITY) as MAX FROM gpg WHERE ugp_key=?");
            psUtil.setString(1, getString("ugp_key"));
            psUtil.execute();
            int mnGpg = psUtil.getDataSet().getInt("MAX");
            // Example: a usg maximum of 3 and a gpg maximum of 4 give the new group priority 5.
            setInt("gpg_priority", Math.max(mnUsg, mnGpg) + 1);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGPG/setLowestPriority", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while setting group priority."},
                    new String[0], e);
        }
    }

    /**
     * Leaves ibDontUpdatePriority as it is, unlike the two methods below.
     */
    public void setPriority(int pnPriority) {
        setInt("gpg_priority", pnPriority);
    }

    public void increasePriority() {
        // Raising priority lowers the number, but never below 1; clearing the flag lets the save
        // shift the other members.
        setInt("gpg_priority", Math.max(getInt("gpg_priority") - 1, 1));
        ibDontUpdatePriority = false;
    }

    public void decreasePriority() {
        // Lowering priority raises the number by one; clearing the flag lets the save shift the
        // members in between.
        setInt("gpg_priority", getInt("gpg_priority") + 1);
        ibDontUpdatePriority = false;
    }

    /**
     * The save of this object leaves the other members' priorities alone.
     */
    public void dontUpdatePriorities() {
        ibDontUpdatePriority = true;
    }
}
