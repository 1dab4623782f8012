/*
 * Binds the adl table and its adl_key column to the table data object base. The three-argument
 * initialize also sets adt_key on a row being inserted, so the new row has that column filled in
 * one call.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcADLIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the adl table, whose primary key is adl_key.
 * A new row takes adt_key from the values given to initialize.
 */
public class tcADL extends tcTableDataObj implements _tcADLIntfOperations {

    public tcADL() {
        isTableName = "adl";
        isKeyName = "adl_key";
    }

    protected tcADL(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "adl";
        isKeyName = "adl_key";
    }

    public tcADL(tcOrbServerObject poCreator, String psAdlKey, String psAdtKey, byte[] poAdlRowver) {
        super(poCreator);
        isTableName = "adl";
        isKeyName = "adl_key";
        initialize(psAdlKey, psAdtKey, poAdlRowver);
    }

    /**
     * Passes its arguments unchanged to initialize.
     */
    public void ADL_initialize(String psAdlKey, String psAdtKey, byte[] poAdlRowver) {
        initialize(psAdlKey, psAdtKey, poAdlRowver);
    }

    public void initialize(String psAdlKey, String psAdtKey, byte[] poAdlRowver) {
        super.initialize(psAdlKey, poAdlRowver);
        // Only a row being inserted takes psAdtKey. A null, empty or blank value such as "  " is
        // skipped, and an existing row's adt_key is never changed here.
        if (isInserting() && psAdtKey != null && !psAdtKey.trim().equals("")) {
            setString("adt_key", psAdtKey);
        }
    }
}
