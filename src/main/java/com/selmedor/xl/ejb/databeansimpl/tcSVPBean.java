/*
 * Puts a fresh tcSVP data object behind the table data object service; SVP_initialize passes its
 * key and row version unchanged to that instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSVP;

/**
 * Service of the svp data object.
 */
public class tcSVPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSVP> implements tcSVP {

    public tcSVPBean() {
        super(new com.selmedor.xl.dataobj.tcSVP());
    }

    public void SVP_initialize(String psKey, byte[] poRowver) {
        getDataObj().SVP_initialize(psKey, poRowver);
    }
}
