/*
 * Wraps a new adu data object made in the constructor and kept by the table base class, and
 * forwards ADU_initialize with its key, parent key and row version.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADU;

/**
 * Service of the adu data object.
 */
public class tcADUBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADU> implements tcADU {

    public tcADUBean() {
        super(new com.selmedor.xl.dataobj.tcADU());
    }

    public void ADU_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ADU_initialize(psKey, psParentKey, poRowver);
    }
}
