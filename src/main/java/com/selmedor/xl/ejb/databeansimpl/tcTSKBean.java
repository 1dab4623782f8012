package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcTSK;

/**
 * Service of the tsk table, which has no data object of its own: the plain table object over tsk,
 * keyed by tsk_key.
 */
public class tcTSKBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcTSK {

    public tcTSKBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "tsk", "tsk_key");
    }

    public void TSK_initialize(String psKey, byte[] poRowver) {
        // No parent key here; the base initialize also sets tsk and tsk_key on a fresh data
        // object.
        initialize(psKey, poRowver);
    }
}
