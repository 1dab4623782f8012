/*
 * Puts a fresh tcSVR data object behind the table data object service; SVR_initialize passes its
 * key and row version unchanged to that instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSVR;

/**
 * Service of the svr data object.
 */
public class tcSVRBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSVR> implements tcSVR {

    public tcSVRBean() {
        super(new com.selmedor.xl.dataobj.tcSVR());
    }

    public void SVR_initialize(String psSvrKey, byte[] poRowver) {
        getDataObj().SVR_initialize(psSvrKey, poRowver);
    }
}
