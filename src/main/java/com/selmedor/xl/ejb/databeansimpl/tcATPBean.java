/*
 * Wraps a new atp data object made in the constructor and kept by the table base class, and
 * forwards ATP_initialize with its key, parent key and row version.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcATP;

/**
 * Service of the atp data object.
 */
public class tcATPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcATP> implements tcATP {

    public tcATPBean() {
        super(new com.selmedor.xl.dataobj.tcATP());
    }

    public void ATP_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ATP_initialize(psKey, psParentKey, poRowver);
    }
}
