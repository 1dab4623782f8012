package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcQUE;

/**
 * Service of the que table, which has no data object of its own: the plain table object over que,
 * keyed by que_key.
 */
public class tcQUEBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcQUE {

    public tcQUEBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "que", "que_key");
    }
}
