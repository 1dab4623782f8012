package com.selmedor.xl.dataobj;

import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.orb.dataobj._tcLKVIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the lkv table, whose primary key is lkv_key. A value written or deleted drops the
 * lookups that data objects keep (category LookupDefinition): they read the value as it is now.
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

    /**
     * The base step runs first, then the cache is purged; insert, update and delete all purge it,
     * so the next lookup reads the values anew.
     */
    protected void eventPostInsert() {
        super.eventPostInsert();
        CacheUtil.purgeCategory("LookupDefinition");
    }

    /**
     * Any change to a row drops the cached lookups, whichever columns changed.
     */
    protected void eventPostUpdate() {
        super.eventPostUpdate();
        CacheUtil.purgeCategory("LookupDefinition");
    }

    protected void eventPostDelete() {
        super.eventPostDelete();
        CacheUtil.purgeCategory("LookupDefinition");
    }
}
