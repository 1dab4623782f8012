/*
 * Maps the sel table, keyed by sel_key. These are the rows that tcSDK also fills with insert,
 * update and delete flags per user group and data object. The full constructor and SEL_initialize
 * both call initialize, which binds the row and, for a new row, fills ugp_key and dob_key.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcSELIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the sel table, whose primary key is sel_key.
 * A new row takes ugp_key, dob_key from the values given to initialize.
 */
public class tcSEL extends tcTableDataObj implements _tcSELIntfOperations {

    public tcSEL() {
        isTableName = "sel";
        isKeyName = "sel_key";
    }

    protected tcSEL(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "sel";
        isKeyName = "sel_key";
    }

    public tcSEL(tcOrbServerObject poCreator, String psSelKey, String psUgpKey, String psDobKey, byte[] poSelRowver) {
        super(poCreator);
        isTableName = "sel";
        isKeyName = "sel_key";
        initialize(psSelKey, psUgpKey, psDobKey, poSelRowver);
    }

    public void SEL_initialize(String psSelKey, String psUgpKey, String psDobKey, byte[] poSelRowver) {
        initialize(psSelKey, psUgpKey, psDobKey, poSelRowver);
    }

    public void initialize(String psSelKey, String psUgpKey, String psDobKey, byte[] poSelRowver) {
        super.initialize(psSelKey, poSelRowver);
        // Each key is set only on insert and only when it is not blank, and each is checked on its
        // own. For example, "" for dob_key leaves it unset while ugp_key may still be set.
        if (isInserting() && psUgpKey != null && !psUgpKey.trim().equals("")) {
            setString("ugp_key", psUgpKey);
        }
        if (isInserting() && psDobKey != null && !psDobKey.trim().equals("")) {
            setString("dob_key", psDobKey);
        }
    }
}
