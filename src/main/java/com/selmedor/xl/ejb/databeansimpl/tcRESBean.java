package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRES;

/**
 * Service of the res table, which has no data object of its own: the plain table object over res,
 * keyed by res_key.
 */
public class tcRESBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcRES {

    public tcRESBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "res", "res_key");
    }

    public void RES_initialize(String psKey, String psParentKey, byte[] poRowver) {
        // A new row gets adp_key from psParentKey; an existing row or a blank parent key leaves it
        // unchanged.
        initialize(psKey, "adp_key", psParentKey, poRowver);
    }
}
