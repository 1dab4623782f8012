package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRRE;

/**
 * Service of the rre table, which has no data object of its own: the plain table object over rre,
 * keyed by rre_key.
 */
public class tcRREBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcRRE {

    public tcRREBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "rre", "rre_key");
    }
}
