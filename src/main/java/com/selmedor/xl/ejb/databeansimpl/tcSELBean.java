/*
 * Puts a fresh tcSEL data object behind the table data object service; SEL_initialize passes its
 * sel, ugp and dob keys and row version unchanged to that instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSEL;

/**
 * Service of the sel data object.
 */
public class tcSELBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSEL> implements tcSEL {

    public tcSELBean() {
        super(new com.selmedor.xl.dataobj.tcSEL());
    }

    public void SEL_initialize(String psSelKey, String psUgpKey, String psDobKey, byte[] poRowver) {
        getDataObj().SEL_initialize(psSelKey, psUgpKey, psDobKey, poRowver);
    }
}
