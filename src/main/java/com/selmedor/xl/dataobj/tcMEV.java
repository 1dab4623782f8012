/*
 * Binds a table data object to the mev table; the four-value initialize, reached from the full
 * constructor or MEV_initialize, first runs the inherited key-and-rowver initialize and only then
 * may fill mil_key and emd_key.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcMEVIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the mev table, whose primary key is mev_key.
 * A new row takes mil_key, emd_key from the values given to initialize.
 */
public class tcMEV extends tcTableDataObj implements _tcMEVIntfOperations {

    public tcMEV() {
        isTableName = "mev";
        isKeyName = "mev_key";
    }

    protected tcMEV(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "mev";
        isKeyName = "mev_key";
    }

    public tcMEV(tcOrbServerObject poCreator, String psMevKey, String psMilKey, String psEmdKey, byte[] poMevRowver) {
        super(poCreator);
        isTableName = "mev";
        isKeyName = "mev_key";
        initialize(psMevKey, psMilKey, psEmdKey, poMevRowver);
    }

    public void MEV_initialize(String psMevKey, String psMilKey, String psEmdKey, byte[] poMevRowver) {
        initialize(psMevKey, psMilKey, psEmdKey, poMevRowver);
    }

    public void initialize(String psMevKey, String psMilKey, String psEmdKey, byte[] poMevRowver) {
        super.initialize(psMevKey, poMevRowver);
        // Only a row being inserted takes the value, and a null or blank one such as "  " leaves
        // mil_key untouched; an existing row keeps its stored value, and emd_key below follows the
        // same rule.
        if (isInserting() && psMilKey != null && !psMilKey.trim().equals("")) {
            setString("mil_key", psMilKey);
        }
        if (isInserting() && psEmdKey != null && !psEmdKey.trim().equals("")) {
            setString("emd_key", psEmdKey);
        }
    }
}
