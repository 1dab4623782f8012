/*
 * Puts a fresh tcPKH data object behind the table data object service; PKH_initialize passes its
 * key, parent and child pkg keys and row version unchanged to it.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPKH;

/**
 * Service of the pkh data object.
 */
public class tcPKHBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPKH> implements tcPKH {

    public tcPKHBean() {
        super(new com.selmedor.xl.dataobj.tcPKH());
    }

    public void PKH_initialize(String psKey, String psParentPkgKey, String psChildPkgKey, byte[] poRowver) {
        getDataObj().PKH_initialize(psKey, psParentPkgKey, psChildPkgKey, poRowver);
    }
}
