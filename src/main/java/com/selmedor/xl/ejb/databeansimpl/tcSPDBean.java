package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSPD;

/**
 * Service of the spd table, which has no data object of its own: the plain table object over spd,
 * keyed by spd_key.
 */
public class tcSPDBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcSPD {

    public tcSPDBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "spd", "spd_key");
    }

    public void SPD_initialize(String psKey, byte[] poRowver) {
        // No parent key here; the base initialize also sets spd and spd_key on a fresh data
        // object.
        initialize(psKey, poRowver);
    }
}
