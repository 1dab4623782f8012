/*
 * Binds a table data object to the atp table keyed by atp_key, loading or starting a row through
 * the inherited initialize. A new row additionally receives the adt_key passed in.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcATPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the atp table, whose primary key is atp_key.
 * A new row takes adt_key from the values given to initialize.
 */
public class tcATP extends tcTableDataObj implements _tcATPIntfOperations {

    /**
     * Sets only the table and key names; initialize must follow before the object holds a row.
     */
    public tcATP() {
        isTableName = "atp";
        isKeyName = "atp_key";
    }

    protected tcATP(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "atp";
        isKeyName = "atp_key";
    }

    public tcATP(tcOrbServerObject poCreator, String psAtpKey, String psAdtKey, byte[] poAtpRowver) {
        super(poCreator);
        isTableName = "atp";
        isKeyName = "atp_key";
        initialize(psAtpKey, psAdtKey, poAtpRowver);
    }

    public void ATP_initialize(String psAtpKey, String psAdtKey, byte[] poAtpRowver) {
        initialize(psAtpKey, psAdtKey, poAtpRowver);
    }

    public void initialize(String psAtpKey, String psAdtKey, byte[] poAtpRowver) {
        super.initialize(psAtpKey, poAtpRowver);
        // The parent key is set only while inserting; a null value or one that trims to empty
        // leaves adt_key unset.
        if (isInserting() && psAdtKey != null && !psAdtKey.trim().equals("")) {
            setString("adt_key", psAdtKey);
        }
    }
}
