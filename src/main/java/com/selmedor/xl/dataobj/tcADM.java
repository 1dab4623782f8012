/*
 * Binds the adm table and its adm_key column to the table data object base, and sets atp_key on a
 * row being inserted. After each insert, update or delete it sets adp_status to "Recompile" on the
 * adp row reached from this row's atp_key through adt. A flag set by allowAdpStatusUpdate, true by
 * default, turns that step on or off for this instance. A failure in the status step is only
 * logged and does not undo or report the adm change.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcADMIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.util.logging.Logger;

/**
 * Data object of the adm table, whose primary key is adm_key.
 * A new row takes atp_key from the values given to initialize.
 */
public class tcADM extends tcTableDataObj implements _tcADMIntfOperations {

    public tcADM() {
        isTableName = "adm";
        isKeyName = "adm_key";
    }

    protected tcADM(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "adm";
        isKeyName = "adm_key";
    }

    public tcADM(tcOrbServerObject poCreator, String psAdmKey, String psAtpKey, byte[] poAdmRowver) {
        super(poCreator);
        isTableName = "adm";
        isKeyName = "adm_key";
        initialize(psAdmKey, psAtpKey, poAdmRowver);
    }

    /**
     * Passes its arguments unchanged to initialize.
     */
    public void ADM_initialize(String psAdmKey, String psAtpKey, byte[] poAdmRowver) {
        initialize(psAdmKey, psAtpKey, poAdmRowver);
    }

    public void initialize(String psAdmKey, String psAtpKey, byte[] poAdmRowver) {
        super.initialize(psAdmKey, poAdmRowver);
        if (isInserting() && psAtpKey != null && !psAtpKey.trim().equals("")) {
            setString("atp_key", psAtpKey);
        }
    }

    private static Logger logger = Logger.getLogger("Xellerate.Adapters");

    /**
     * Starts true and keeps its value for the life of this object unless allowAdpStatusUpdate
     * changes it.
     */
    private boolean ibAllowAdpStatusUpdate = true;

    /**
     * Whether a change of this mapping marks its adapter for recompiling (the default).
     */
    public void allowAdpStatusUpdate(boolean pbAllow) {
        ibAllowAdpStatusUpdate = pbAllow;
    }

    /**
     * A change of the adapter's definition marks the adapter for recompiling, unless it already
     * is marked or that is switched off.
     */
    private void updateAdpStatus() {
        // Any exception here, from the query or from saving the adapter, is logged and swallowed.
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            // Walks atp to adt to adp with this row's atp_key to find the adapter and its current
            // row version.
            ps.setStatement(getDataBase(), "select adp.adp_key, adp.adp_status, adp.adp_rowver from adp adp, adt adt, atp atp where atp.adt_key=adt.adt_key and adt.adp_key=adp.adp_key and atp.atp_key=?");
            ps.setString(1, getString("atp_key"));
            ps.execute();
            tcDataSet moADP = ps.getDataSet();
            // No row means the atp_key leads to no adapter. An adapter already at "Recompile"
            // (compared after trimming) is not written again.
            if (moADP.getRowCount() > 0 && !moADP.getString("adp_status").trim().equals("Recompile")) {
                tcADP moAdapter = new tcADP(this, moADP.getString("adp_key"), moADP.getByteArray("adp_rowver"));
                moAdapter.setString("adp_status", "Recompile");
                moAdapter.save();
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADM/updateAdpStatus", e.getMessage()), e);
        }
    }

    protected void eventPostInsert() {
        super.eventPostInsert();
        // Runs after the base class's post-insert step; the same order holds for update and delete
        // below.
        if (ibAllowAdpStatusUpdate) {
            updateAdpStatus();
        }
    }

    protected void eventPostUpdate() {
        super.eventPostUpdate();
        if (ibAllowAdpStatusUpdate) {
            updateAdpStatus();
        }
    }

    protected void eventPostDelete() {
        super.eventPostDelete();
        if (ibAllowAdpStatusUpdate) {
            updateAdpStatus();
        }
    }
}
