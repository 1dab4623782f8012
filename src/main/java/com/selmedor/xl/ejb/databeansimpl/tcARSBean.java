/*
 * Wraps a new ars data object made in the constructor and kept by the table base class, and
 * forwards ARS_initialize with its key, parent key and row version.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcARS;

/**
 * Service of the ars data object.
 */
public class tcARSBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcARS> implements tcARS {

    public tcARSBean() {
        super(new com.selmedor.xl.dataobj.tcARS());
    }

    public void ARS_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ARS_initialize(psKey, psParentKey, poRowver);
    }
}
