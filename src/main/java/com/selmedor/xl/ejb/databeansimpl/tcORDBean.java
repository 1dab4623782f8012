package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcORD;

/**
 * Service of the ord table, which has no data object of its own: the plain table object over ord,
 * keyed by ord_key.
 */
public class tcORDBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcORD {

    public tcORDBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "ord", "ord_key");
    }

    /**
     * The row psKey; a new one is made for the organization psActKey.
     */
    public void ORD_initialize(String psKey, String psActKey, byte[] poRowver) {
        // initialize takes the column name before its value, so act_key is the column that
        // receives psActKey.
        initialize(psKey, "act_key", psActKey, poRowver);
    }
}
