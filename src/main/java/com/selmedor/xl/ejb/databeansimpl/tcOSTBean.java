package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOST;

/**
 * Service of the ost table, which has no data object of its own: the plain table object over ost,
 * keyed by ost_key.
 */
public class tcOSTBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcOST {

    public tcOSTBean() {
        // The table and key column are fixed here, since the plain table object knows neither.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "ost", "ost_key");
    }

    /**
     * This is another name for initialize, taking the same key and row version.
     */
    public void OST_initialize(String psKey, byte[] poRowver) {
        initialize(psKey, poRowver);
    }
}
