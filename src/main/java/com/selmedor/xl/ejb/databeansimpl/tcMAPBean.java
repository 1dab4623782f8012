/*
 * Wraps a new map data object and adds MAP_initialize, which hands the key and row version
 * unchanged to that object's own MAP_initialize.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcMAP;

/**
 * Service of the map data object.
 */
public class tcMAPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcMAP> implements tcMAP {

    public tcMAPBean() {
        super(new com.selmedor.xl.dataobj.tcMAP());
    }

    public void MAP_initialize(String psKey, byte[] poRowver) {
        getDataObj().MAP_initialize(psKey, poRowver);
    }
}
