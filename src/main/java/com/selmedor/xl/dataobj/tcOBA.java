/*
 * Keeps the authorizer priorities of one object contiguous through the save events: eventPreInsert
 * places a new group after the highest priority found, and eventPostUpdate, when a group's
 * priority changes, loads each other group of the same object inside the old-to-new range as its
 * own tcOBA and shifts it one step toward the vacated slot. The ibDontUpdatePriority flag, set on
 * those neighbours, stops their saves from shifting again; increasePriority and decreasePriority
 * clear it.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcOBAIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Link object of the oba table: group ugp_key authorizes the object obj_key. The authorizer groups
 * of an object are ordered by oba_priority (1 is the highest); a new one gets the lowest, and
 * moving one to another priority shifts the groups between.
 */
public class tcOBA extends tcLinkDataObj implements _tcOBAIntfOperations {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * True only on neighbours shifted by eventPostUpdate; setPriority leaves it as it is, while
     * increasePriority and decreasePriority reset it.
     */
    private boolean ibDontUpdatePriority = false;

    public tcOBA() {
        isTableName = "oba";
    }

    protected tcOBA(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "oba";
    }

    public tcOBA(tcOrbServerObject poCreator, String psObjKey, String psUgpKey, byte[] poObaRowver) {
        super(poCreator);
        isTableName = "oba";
        initialize(new String[] {psObjKey, psUgpKey}, poObaRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"obj_key", "ugp_key"};
    }

    protected void eventPreInsert() {
        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "SELECT MAX(oba_priority) as MAX FROM oba WHERE obj_key=?");
            psUtil.setString(1, getString("obj_key"));
            psUtil.execute();
            // With priorities 1 to 3 already used for this object, the new row gets 4.
            setInt("oba_priority", psUtil.getDataSet().getInt("MAX") + 1);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBA/eventPreInsert", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while setting the authorizer priority."},
                    new String[0], e);
        }
        super.eventPreInsert();
    }

    protected void eventPostUpdate() {
        int mnNew = getInt("oba_priority");
        int mnOld = getCurrentInt("oba_priority");
        // Skips the shift when nothing moved, for example increasePriority on priority 1, or when
        // this object is itself a shifted neighbour.
        if (mnNew != mnOld && !ibDontUpdatePriority) {
            try {
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                psUtil.setStatement(getDataBase(),
                        "select obj_key, ugp_key, oba_rowver from oba where obj_key=? and oba_priority>=? and oba_priority<=? and ugp_key<>?");
                psUtil.setString(1, getString("obj_key"));
                psUtil.setInt(2, Math.min(mnOld, mnNew));
                psUtil.setInt(3, Math.max(mnOld, mnNew));
                psUtil.setString(4, getString("ugp_key"));
                psUtil.execute();
                tcDataSet qds = psUtil.getDataSet();
                for (int i = 0; i < qds.getRowCount(); i++) {
                    qds.goToRow(i);
                    tcOBA moOBA = new tcOBA(this, qds.getString("obj_key"), qds.getString("ugp_key"),
                            qds.getByteArray("oba_rowver"));
                    // Moving from 1 to 3 pulls the groups at 2 and 3 up to 1 and 2; moving from 4
                    // to 2 pushes those at 2 and 3 down to 3 and 4.
                    moOBA.setInt("oba_priority", moOBA.getInt("oba_priority") + (mnNew > mnOld ? -1 : 1));
                    // Without this, each neighbour's save would run the shift again for its own
                    // move.
                    moOBA.ibDontUpdatePriority = true;
                    moOBA.save();
                }
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBA/eventPostUpdate", e.getMessage()), e);
                handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while changing authorizer priorities."},
                        new String[0], e);
            }
        }
        super.eventPostUpdate();
    }

    public void setPriority(int pnPriority) {
        setInt("oba_priority", pnPriority);
    }

    public void increasePriority() {
        // Priority 1 is the floor, so increasing it there changes nothing; decreasePriority has no
        // upper bound.
        setInt("oba_priority", Math.max(getInt("oba_priority") - 1, 1));
        ibDontUpdatePriority = false;
    }

    public void decreasePriority() {
        setInt("oba_priority", getInt("oba_priority") + 1);
        ibDontUpdatePriority = false;
    }
}
