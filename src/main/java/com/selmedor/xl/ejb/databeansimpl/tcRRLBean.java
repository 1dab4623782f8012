package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRRL;

/**
 * Service of the rrl table, which has no data object of its own: the plain table object over rrl,
 * keyed by rrl_key.
 */
public class tcRRLBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcRRL {

    public tcRRLBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "rrl", "rrl_key");
    }
}
