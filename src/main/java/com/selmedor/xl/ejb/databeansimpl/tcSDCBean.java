/*
 * Puts a fresh tcSDC data object behind the table data object service; SDC_initialize passes its
 * key, parent key and row version unchanged to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSDC;

/**
 * Service of the sdc data object.
 */
public class tcSDCBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSDC> implements tcSDC {

    public tcSDCBean() {
        super(new com.selmedor.xl.dataobj.tcSDC());
    }

    public void SDC_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().SDC_initialize(psKey, psParentKey, poRowver);
    }
}
