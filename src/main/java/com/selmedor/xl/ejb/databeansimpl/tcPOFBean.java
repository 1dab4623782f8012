/*
 * Puts a fresh tcPOF data object behind the table data object service; POF_initialize passes its
 * key, pol, obj and sdk keys and row version unchanged to the held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPOF;

/**
 * Service of the pof data object.
 */
public class tcPOFBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPOF> implements tcPOF {

    public tcPOFBean() {
        super(new com.selmedor.xl.dataobj.tcPOF());
    }

    public void POF_initialize(String psKey, String psPolKey, String psObjKey, String psSdkKey, byte[] poRowver) {
        getDataObj().POF_initialize(psKey, psPolKey, psObjKey, psSdkKey, poRowver);
    }
}
