package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPCQ;

/**
 * Service of the pcq table, which has no data object of its own: the plain table object over pcq,
 * keyed by pcq_key.
 */
public class tcPCQBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcPCQ {

    public tcPCQBean() {
        // The table and key column are fixed here, since the plain table object knows neither.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "pcq", "pcq_key");
    }

    /**
     * The row psKey; a new one is made for the user psUsrKey.
     */
    public void PCQ_initialize(String psKey, String psUsrKey, byte[] poRowver) {
        // initialize takes the column name before its value, so usr_key receives psUsrKey.
        initialize(psKey, "usr_key", psUsrKey, poRowver);
    }
}
