package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSTA;

/**
 * Service of the sta table, which has no data object of its own: the plain table object over sta,
 * keyed by sta_key.
 */
public class tcSTABean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcSTA {

    public tcSTABean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "sta", "sta_key");
    }
}
