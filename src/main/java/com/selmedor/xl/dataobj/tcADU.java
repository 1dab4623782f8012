/*
 * Ties a table data object to the adu table keyed by adu_key, loading or starting a row through
 * the inherited initialize. When a new row is being inserted, it also copies the given adt_key
 * into it.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcADUIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the adu table, whose primary key is adu_key.
 * A new row takes adt_key from the values given to initialize.
 */
public class tcADU extends tcTableDataObj implements _tcADUIntfOperations {

    public tcADU() {
        isTableName = "adu";
        isKeyName = "adu_key";
    }

    protected tcADU(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "adu";
        isKeyName = "adu_key";
    }

    /**
     * Runs initialize at once, so the object is bound to a row when construction ends.
     */
    public tcADU(tcOrbServerObject poCreator, String psAduKey, String psAdtKey, byte[] poAduRowver) {
        super(poCreator);
        isTableName = "adu";
        isKeyName = "adu_key";
        initialize(psAduKey, psAdtKey, poAduRowver);
    }

    public void ADU_initialize(String psAduKey, String psAdtKey, byte[] poAduRowver) {
        initialize(psAduKey, psAdtKey, poAduRowver);
    }

    public void initialize(String psAduKey, String psAdtKey, byte[] poAduRowver) {
        super.initialize(psAduKey, poAduRowver);
        // Only an inserting row gets the parent key, and a null or whitespace-only value leaves
        // adt_key untouched.
        if (isInserting() && psAdtKey != null && !psAdtKey.trim().equals("")) {
            setString("adt_key", psAdtKey);
        }
    }
}
