/*
 * Puts a fresh tcSDP data object behind the table data object service; SDP_initialize passes its
 * key, parent key and row version unchanged to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSDP;

/**
 * Service of the sdp data object.
 */
public class tcSDPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSDP> implements tcSDP {

    public tcSDPBean() {
        super(new com.selmedor.xl.dataobj.tcSDP());
    }

    public void SDP_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().SDP_initialize(psKey, psParentKey, poRowver);
    }
}
