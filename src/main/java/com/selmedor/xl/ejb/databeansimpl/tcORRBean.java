/*
 * Puts a fresh tcORR data object behind the table data object service; ORR_initialize hands its
 * key, object key, rule, action and row version unchanged to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcORR;

/**
 * Service of the orr data object.
 */
public class tcORRBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcORR> implements tcORR {

    public tcORRBean() {
        super(new com.selmedor.xl.dataobj.tcORR());
    }

    public void ORR_initialize(String psOrrKey, String psObjKey, String psOrrRule, String psOrrAction, byte[] poRowver) {
        getDataObj().ORR_initialize(psOrrKey, psObjKey, psOrrRule, psOrrAction, poRowver);
    }
}
