/*
 * Binds a table data object to the ars table keyed by ars_key, loading or starting a row through
 * the inherited initialize. On insert, the three-argument initialize also stores the given
 * adp_key.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcARSIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the ars table, whose primary key is ars_key.
 * A new row takes adp_key from the values given to initialize.
 */
public class tcARS extends tcTableDataObj implements _tcARSIntfOperations {

    public tcARS() {
        isTableName = "ars";
        isKeyName = "ars_key";
    }

    protected tcARS(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "ars";
        isKeyName = "ars_key";
    }

    /**
     * Calls initialize right after the names are set, since initialize needs the table and key
     * names.
     */
    public tcARS(tcOrbServerObject poCreator, String psArsKey, String psAdpKey, byte[] poArsRowver) {
        super(poCreator);
        isTableName = "ars";
        isKeyName = "ars_key";
        initialize(psArsKey, psAdpKey, poArsRowver);
    }

    public void ARS_initialize(String psArsKey, String psAdpKey, byte[] poArsRowver) {
        initialize(psArsKey, psAdpKey, poArsRowver);
    }

    public void initialize(String psArsKey, String psAdpKey, byte[] poArsRowver) {
        super.initialize(psArsKey, poArsRowver);
        // adp_key is written only for an inserting row; null or blank input, such as "", is
        // ignored.
        if (isInserting() && psAdpKey != null && !psAdpKey.trim().equals("")) {
            setString("adp_key", psAdpKey);
        }
    }
}
