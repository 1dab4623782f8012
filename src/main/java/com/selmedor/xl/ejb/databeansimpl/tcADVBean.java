/*
 * Wraps a new adv data object made in the constructor and kept by the table base class, and
 * forwards ADV_initialize with its key, parent key and row version.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADV;

/**
 * Service of the adv data object.
 */
public class tcADVBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADV> implements tcADV {

    public tcADVBean() {
        super(new com.selmedor.xl.dataobj.tcADV());
    }

    public void ADV_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ADV_initialize(psKey, psParentKey, poRowver);
    }
}
