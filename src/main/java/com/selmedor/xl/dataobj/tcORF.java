/*
 * Binds a table data object to the orf table: each constructor sets the table and key column
 * names, and the three-argument one passes the key and row version to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcORFIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the orf table, whose primary key is orf_key.
 */
public class tcORF extends tcTableDataObj implements _tcORFIntfOperations {

    public tcORF() {
        isTableName = "orf";
        isKeyName = "orf_key";
    }

    protected tcORF(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "orf";
        isKeyName = "orf_key";
    }

    public tcORF(tcOrbServerObject poCreator, String psOrfKey, byte[] poOrfRowver) {
        super(poCreator);
        isTableName = "orf";
        isKeyName = "orf_key";
        initialize(psOrfKey, poOrfRowver);
    }
}
