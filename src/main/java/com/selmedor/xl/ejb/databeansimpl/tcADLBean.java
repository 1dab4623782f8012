/*
 * Wraps a new adl data object made in the constructor and kept by the table base class, and
 * forwards ADL_initialize with its key, parent key and row version.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADL;

/**
 * Service of the adl data object.
 */
public class tcADLBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADL> implements tcADL {

    public tcADLBean() {
        super(new com.selmedor.xl.dataobj.tcADL());
    }

    public void ADL_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ADL_initialize(psKey, psParentKey, poRowver);
    }
}
