/*
 * Maps the rsc table, keyed by rsc_key, and lets a new row receive its mil_key when it is
 * initialized. Both the full constructor and RSC_initialize route to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcRSCIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the rsc table, whose primary key is rsc_key.
 * A new row takes mil_key from the values given to initialize.
 */
public class tcRSC extends tcTableDataObj implements _tcRSCIntfOperations {

    public tcRSC() {
        isTableName = "rsc";
        isKeyName = "rsc_key";
    }

    protected tcRSC(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "rsc";
        isKeyName = "rsc_key";
    }

    public tcRSC(tcOrbServerObject poCreator, String psRscKey, String psMilKey, byte[] poRscRowver) {
        super(poCreator);
        isTableName = "rsc";
        isKeyName = "rsc_key";
        initialize(psRscKey, psMilKey, poRscRowver);
    }

    public void RSC_initialize(String psRscKey, String psMilKey, byte[] poRscRowver) {
        initialize(psRscKey, psMilKey, poRscRowver);
    }

    public void initialize(String psRscKey, String psMilKey, byte[] poRscRowver) {
        super.initialize(psRscKey, poRscRowver);
        // mil_key is only set while the row is being inserted, so an existing row keeps its value.
        // A null, empty or blank value such as "  " is ignored.
        if (isInserting() && psMilKey != null && !psMilKey.trim().equals("")) {
            setString("mil_key", psMilKey);
        }
    }
}
