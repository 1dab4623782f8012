package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSVD;

/**
 * Service of the svd table, which has no data object of its own: the plain table object over svd,
 * keyed by svd_key.
 */
public class tcSVDBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcSVD {

    public tcSVDBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "svd", "svd_key");
    }

    public void SVD_initialize(String psKey, byte[] poRowver) {
        // No parent key here; the base initialize also sets svd and svd_key on a fresh data
        // object.
        initialize(psKey, poRowver);
    }
}
