package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcLKVIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the lkv table, whose primary key is lkv_key.
 */
public class tcLKV extends tcTableDataObj implements _tcLKVIntfOperations {

    public tcLKV() {
        isTableName = "lkv";
        isKeyName = "lkv_key";
    }

    protected tcLKV(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "lkv";
        isKeyName = "lkv_key";
    }

    public tcLKV(tcOrbServerObject poCreator, String psLKVKey, byte[] poLKVRowver) {
        super(poCreator);
        isTableName = "lkv";
        isKeyName = "lkv_key";
        initialize(psLKVKey, poLKVRowver);
    }

    public void LKV_initialize(String psLKVKey, byte[] poLKVRowver) {
        initialize(psLKVKey, poLKVRowver);
    }
}
