package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcLKV;

/**
 * Service of the lkv table, which has no data object of its own: the plain table object over lkv,
 * keyed by lkv_key.
 */
public class tcLKVBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcLKV {

    public tcLKVBean() {
        // The table and key column are fixed here, since the plain table object knows neither.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "lkv", "lkv_key");
    }

    /**
     * This is another name for initialize, taking the same key and row version.
     */
    public void LKV_initialize(String psKey, byte[] poRowver) {
        initialize(psKey, poRowver);
    }
}
