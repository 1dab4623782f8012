/*
 * Binds a table data object to the evt table keyed by evt_key. It has no parent key to fill, so
 * the full constructor passes only the key and row version to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcEVTIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the evt table, whose primary key is evt_key.
 */
public class tcEVT extends tcTableDataObj implements _tcEVTIntfOperations {

    public tcEVT() {
        isTableName = "evt";
        isKeyName = "evt_key";
    }

    protected tcEVT(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "evt";
        isKeyName = "evt_key";
    }

    public tcEVT(tcOrbServerObject poCreator, String psEvtKey, byte[] poEvtRowver) {
        super(poCreator);
        isTableName = "evt";
        isKeyName = "evt_key";
        initialize(psEvtKey, poEvtRowver);
    }
}
