/*
 * Puts a fresh tcRSC data object behind the table data object service; RSC_initialize passes its
 * key, parent key and row version unchanged to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRSC;

/**
 * Service of the rsc data object.
 */
public class tcRSCBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcRSC> implements tcRSC {

    public tcRSCBean() {
        super(new com.selmedor.xl.dataobj.tcRSC());
    }

    public void RSC_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().RSC_initialize(psKey, psParentKey, poRowver);
    }
}
