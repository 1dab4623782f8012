package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSEC;

/**
 * Service of the sec table, which has no data object of its own: the plain table object over sec,
 * keyed by sec_key.
 */
public class tcSECBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcSEC {

    public tcSECBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "sec", "sec_key");
    }
}
