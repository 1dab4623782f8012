/*
 * Ties a table data object to the adv table and, after any insert, update or delete of its row,
 * marks the adapter named by adp_key as Recompile in the adp table. Each post-event hook calls
 * updateAdpStatus unless setAdapterDeletionPending(true) was called first. That method reads the
 * adapter's key, status and row version, then saves the change through a tcADP object built from
 * that row version.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcADVIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.util.logging.Logger;

/**
 * Data object of the adv table, whose primary key is adv_key.
 * A new row takes adp_key from the values given to initialize.
 */
public class tcADV extends tcTableDataObj implements _tcADVIntfOperations {

    public tcADV() {
        isTableName = "adv";
        isKeyName = "adv_key";
    }

    protected tcADV(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "adv";
        isKeyName = "adv_key";
    }

    public tcADV(tcOrbServerObject poCreator, String psAdvKey, String psAdpKey, byte[] poAdvRowver) {
        super(poCreator);
        isTableName = "adv";
        isKeyName = "adv_key";
        initialize(psAdvKey, psAdpKey, poAdvRowver);
    }

    public void ADV_initialize(String psAdvKey, String psAdpKey, byte[] poAdvRowver) {
        initialize(psAdvKey, psAdpKey, poAdvRowver);
    }

    public void initialize(String psAdvKey, String psAdpKey, byte[] poAdvRowver) {
        super.initialize(psAdvKey, poAdvRowver);
        // adp_key is set only when inserting and only for a non-blank value; updateAdpStatus later
        // reads it back to find the adapter.
        if (isInserting() && psAdpKey != null && !psAdpKey.trim().equals("")) {
            setString("adp_key", psAdpKey);
        }
    }

    private static Logger logger = Logger.getLogger("Xellerate.Adapters");

    /**
     * Defaults to false, so every write marks the adapter unless the flag is set beforehand.
     */
    private boolean ibAdapterDeletionPending = false;

    /**
     * Set while the adapter itself is deleted, so its status is left alone.
     */
    public void setAdapterDeletionPending(boolean pbAdapterDeletionPending) {
        ibAdapterDeletionPending = pbAdapterDeletionPending;
    }

    /**
     * A change of the adapter's definition marks the adapter for recompiling, unless it already
     * is marked or the adapter is being deleted.
     */
    private void updateAdpStatus() {
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            // The row version is read so the tcADP below is initialized against the stored row.
            ps.setStatement(getDataBase(), "select adp_key, adp_status, adp_rowver from adp where adp_key=?");
            ps.setString(1, getString("adp_key"));
            ps.execute();
            tcDataSet moADP = ps.getDataSet();
            // An adapter already in Recompile is not saved again, and a missing adapter (no rows)
            // is skipped.
            if (moADP.getRowCount() > 0 && !moADP.getString("adp_status").trim().equals("Recompile")) {
                tcADP moAdapter = new tcADP(this, moADP.getString("adp_key"), moADP.getByteArray("adp_rowver"));
                moAdapter.setString("adp_status", "Recompile");
                moAdapter.save();
            }
        } catch (Exception e) {
            // Failures are only logged and not rethrown, so the calling post-event hook returns
            // normally.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADV/updateAdpStatus", e.getMessage()), e);
        }
    }

    protected void eventPostInsert() {
        super.eventPostInsert();
        if (!ibAdapterDeletionPending) {
            updateAdpStatus();
        }
    }

    protected void eventPostUpdate() {
        super.eventPostUpdate();
        if (!ibAdapterDeletionPending) {
            updateAdpStatus();
        }
    }

    protected void eventPostDelete() {
        super.eventPostDelete();
        if (!ibAdapterDeletionPending) {
            updateAdpStatus();
        }
    }
}
