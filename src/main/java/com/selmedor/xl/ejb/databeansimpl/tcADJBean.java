/*
 * Wraps a new adj data object made in the constructor and kept by the table base class, and
 * forwards ADJ_initialize with its key, parent key and row version.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADJ;

/**
 * Service of the adj data object.
 */
public class tcADJBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADJ> implements tcADJ {

    public tcADJBean() {
        super(new com.selmedor.xl.dataobj.tcADJ());
    }

    public void ADJ_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ADJ_initialize(psKey, psParentKey, poRowver);
    }
}
