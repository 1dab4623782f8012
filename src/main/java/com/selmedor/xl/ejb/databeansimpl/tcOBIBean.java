/*
 * Wraps a new obi data object and adds OBI_initialize, which hands the key and row version
 * unchanged to that object's own OBI_initialize.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOBI;

/**
 * Service of the obi data object.
 */
public class tcOBIBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcOBI> implements tcOBI {

    public tcOBIBean() {
        super(new com.selmedor.xl.dataobj.tcOBI());
    }

    public void OBI_initialize(String psKey, byte[] poRowver) {
        getDataObj().OBI_initialize(psKey, poRowver);
    }
}
