package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcTSA;

/**
 * Service of the tsa table, which has no data object of its own: the plain table object over tsa,
 * keyed by tsa_key.
 */
public class tcTSABean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcTSA {

    public tcTSABean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "tsa", "tsa_key");
    }

    public void TSA_initialize(String psKey, byte[] poRowver) {
        // No parent key here; the base initialize also sets tsa and tsa_key on a fresh data
        // object.
        initialize(psKey, poRowver);
    }
}
