package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRGS;

/**
 * Service of the rgs table, which has no data object of its own: the plain table object over rgs,
 * keyed by rgs_key.
 */
public class tcRGSBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcRGS {

    public tcRGSBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "rgs", "rgs_key");
    }
}
