package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcACTIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the act table, whose primary key is act_key.
 */
public class tcACT extends tcTableDataObj implements _tcACTIntfOperations {

    public tcACT() {
        isTableName = "act";
        isKeyName = "act_key";
    }

    protected tcACT(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "act";
        isKeyName = "act_key";
    }

    public tcACT(tcOrbServerObject poCreator, String psActKey, byte[] poActRowver) {
        super(poCreator);
        isTableName = "act";
        isKeyName = "act_key";
        initialize(psActKey, poActRowver);
    }
}
