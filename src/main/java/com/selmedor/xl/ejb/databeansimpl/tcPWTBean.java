package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPWT;

/**
 * Service of the pwt table, which has no data object of its own: the plain table object over pwt,
 * keyed by pwt_key.
 */
public class tcPWTBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcPWT {

    public tcPWTBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "pwt", "pwt_key");
    }

    public void PWT_initialize(String psKey, String psParentKey, byte[] poRowver) {
        // A new row gets pwr_key from psParentKey; an existing row or a blank parent key leaves it
        // unchanged.
        initialize(psKey, "pwr_key", psParentKey, poRowver);
    }
}
