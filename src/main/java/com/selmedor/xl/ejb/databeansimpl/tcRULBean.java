package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRUL;

/**
 * Service of the rul table, which has no data object of its own: the plain table object over rul,
 * keyed by rul_key.
 */
public class tcRULBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcRUL {

    public tcRULBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "rul", "rul_key");
    }
}
