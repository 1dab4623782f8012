/*
 * Puts a fresh tcPKD data object behind the table data object service; PKD_initialize passes its
 * key, pkh key, predecessor pkh key and row version unchanged to it.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPKD;

/**
 * Service of the pkd data object.
 */
public class tcPKDBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPKD> implements tcPKD {

    public tcPKDBean() {
        super(new com.selmedor.xl.dataobj.tcPKD());
    }

    public void PKD_initialize(String psKey, String psPkhKey, String psPredecessorPkhKey, byte[] poRowver) {
        getDataObj().PKD_initialize(psKey, psPkhKey, psPredecessorPkhKey, poRowver);
    }
}
