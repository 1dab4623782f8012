package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcLKU;

/**
 * Service of the lku table, which has no data object of its own: the plain table object over lku,
 * keyed by lku_key.
 */
public class tcLKUBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcLKU {

    public tcLKUBean() {
        // The table and key column are fixed here, since the plain table object knows neither.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "lku", "lku_key");
    }

    /**
     * This is another name for initialize, taking the same key and row version.
     */
    public void LKU_initialize(String psKey, byte[] poRowver) {
        initialize(psKey, poRowver);
    }
}
