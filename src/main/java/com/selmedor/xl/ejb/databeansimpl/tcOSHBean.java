package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOSH;

/**
 * Service of the osh table, which has no data object of its own: the plain table object over osh,
 * keyed by osh_key.
 */
public class tcOSHBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcOSH {

    public tcOSHBean() {
        // The table and key column are fixed here, since the plain table object knows neither.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "osh", "osh_key");
    }

    /**
     * This is another name for initialize, taking the same key and row version.
     */
    public void OSH_initialize(String psKey, byte[] poRowver) {
        initialize(psKey, poRowver);
    }
}
