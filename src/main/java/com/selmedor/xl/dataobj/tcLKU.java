/*
 * Binds a table data object to the lku table: each constructor sets the table and key column
 * names, and both the three-argument constructor and LKU_initialize pass a key and row version to
 * the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcLKUIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the lku table, whose primary key is lku_key.
 */
public class tcLKU extends tcTableDataObj implements _tcLKUIntfOperations {

    public tcLKU() {
        isTableName = "lku";
        isKeyName = "lku_key";
    }

    protected tcLKU(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "lku";
        isKeyName = "lku_key";
    }

    public tcLKU(tcOrbServerObject poCreator, String psLKUKey, byte[] poLKURowver) {
        super(poCreator);
        isTableName = "lku";
        isKeyName = "lku_key";
        initialize(psLKUKey, poLKURowver);
    }

    /**
     * Makes the same call as the three-argument constructor, for an object that is already built.
     */
    public void LKU_initialize(String psLKUKey, byte[] poLKURowver) {
        initialize(psLKUKey, poLKURowver);
    }
}
