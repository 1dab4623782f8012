/*
 * Maps the sdk table of form definitions, keyed by sdk_key, and adds two behaviours. After a new
 * row is inserted, eventPostInsert registers a data object class name derived from sdk_name in
 * dob, unless that name is already there. It then grants the SYSTEM ADMINISTRATORS group insert,
 * update and delete rights on it in sel. createNewVersion writes a tcSDL version row and then
 * raises sdk_latest_version on this row. Failures in both methods are logged and reported through
 * handleError instead of being thrown.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcSDKIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.util.logging.Logger;

/**
 * Data object of the sdk table, whose primary key is sdk_key.
 */
public class tcSDK extends tcTableDataObj implements _tcSDKIntfOperations {

    public tcSDK() {
        isTableName = "sdk";
        isKeyName = "sdk_key";
    }

    protected tcSDK(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "sdk";
        isKeyName = "sdk_key";
    }

    public tcSDK(tcOrbServerObject poCreator, String psSdkKey, byte[] poSdkRowver) {
        super(poCreator);
        isTableName = "sdk";
        isKeyName = "sdk_key";
        initialize(psSdkKey, poSdkRowver);
    }

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * The rows of a new form's table are written through the data object named after it
     * (tcUDProcess, tcUDObject): it is registered, and SYSTEM ADMINISTRATORS may insert, update and
     * delete through it, as through every data object.
     */
    protected void eventPostInsert() {
        super.eventPostInsert();
        // Registration is skipped when the insert itself ended in an error or a rejection.
        if (hasError() || hasReject()) {
            return;
        }
        try {
            // The name is upper-cased after the prefix, e.g. sdk_name "UD_Proc" gives
            // "com.selmedor.xl.dataobj.tcUD_PROC".
            String msDataObject = "com.selmedor.xl.dataobj.tc" + getString("sdk_name").toUpperCase();
            // One eight-byte array, left as zeros, serves as the row version of both rows inserted
            // below.
            byte[] macRowver = new byte[8];
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "select dob_key from dob where dob_name=?");
            psUtil.setString(1, msDataObject);
            psUtil.execute();
            // An already registered name ends the method here, so the sel grant is not added a
            // second time.
            if (psUtil.getDataSet().getRowCount() > 0) {
                return;
            }
            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDataBase(), "insert into dob (dob_key, dob_name, dob_rowver) values (dob_seq.nextval, ?, ?)");
            psUtil.setString(1, msDataObject);
            psUtil.setByteArray(2, macRowver);
            psUtil.executeUpdate();
            psUtil = new PreparedStatementUtil();
            // The insert-select joins dob and ugp by name and adds one row per matching pair. If
            // no group has that name, no row is written and no error is raised.
            psUtil.setStatement(getDataBase(), "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow,"
                    + " sel_delete_allow, sel_rowver) select sel_seq.nextval, dob.dob_key, ugp.ugp_key, '1', '1', '1', ? from dob dob,"
                    + " ugp ugp where dob.dob_name=? and ugp.ugp_name=?");
            psUtil.setByteArray(1, macRowver);
            psUtil.setString(2, msDataObject);
            psUtil.setString(3, "SYSTEM ADMINISTRATORS");
            psUtil.executeUpdate();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDK/eventPostInsert", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while registering the form's data object."},
                    new String[0], e);
        }
    }

    /**
     * Creates the next version of the form as a copy of version pnParentVersion, labelled
     * psVersionLabel; the form's latest version then is the new one.
     */
    public void createNewVersion(int pnParentVersion, String psVersionLabel) {
        try {
            // The new number comes from sdk_latest_version, not from pnParentVersion. For example,
            // latest 3 with parent 1 gives a version row with current 4 and parent 1.
            int mnNewVersion = getInt("sdk_latest_version") + 1;
            tcSDL moSDL = new tcSDL(this, null, getString("sdk_key"), new byte[0]);
            moSDL.setString("sdk_key", getString("sdk_key"));
            moSDL.setInt("sdl_parent_version", pnParentVersion);
            moSDL.setInt("sdl_current_version", mnNewVersion);
            moSDL.setString("sdl_label", psVersionLabel);
            // sdk_latest_version only advances after the version row is saved, so a failed save
            // leaves it unchanged.
            if (moSDL.save()) {
                setInt("sdk_latest_version", mnNewVersion);
                save();
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDK/createNewVersion", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred while creating a new form version."},
                    new String[0], e);
        }
    }
}
