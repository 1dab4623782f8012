/*
 * Binds the adj table and its adj_key column to the table data object base. The three-argument
 * initialize also sets adp_key on a row being inserted, so the new row has that column filled in
 * one call.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcADJIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the adj table, whose primary key is adj_key.
 * A new row takes adp_key from the values given to initialize.
 */
public class tcADJ extends tcTableDataObj implements _tcADJIntfOperations {

    public tcADJ() {
        isTableName = "adj";
        isKeyName = "adj_key";
    }

    protected tcADJ(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "adj";
        isKeyName = "adj_key";
    }

    public tcADJ(tcOrbServerObject poCreator, String psAdjKey, String psAdpKey, byte[] poAdjRowver) {
        super(poCreator);
        isTableName = "adj";
        isKeyName = "adj_key";
        initialize(psAdjKey, psAdpKey, poAdjRowver);
    }

    /**
     * Passes its arguments unchanged to initialize.
     */
    public void ADJ_initialize(String psAdjKey, String psAdpKey, byte[] poAdjRowver) {
        initialize(psAdjKey, psAdpKey, poAdjRowver);
    }

    public void initialize(String psAdjKey, String psAdpKey, byte[] poAdjRowver) {
        super.initialize(psAdjKey, poAdjRowver);
        // Only a row being inserted takes psAdpKey. A null, empty or blank value such as "  " is
        // skipped, and an existing row's adp_key is never changed here.
        if (isInserting() && psAdpKey != null && !psAdpKey.trim().equals("")) {
            setString("adp_key", psAdpKey);
        }
    }
}
