package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPWR;

/**
 * Service of the pwr table, which has no data object of its own: the plain table object over pwr,
 * keyed by pwr_key.
 */
public class tcPWRBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcPWR {

    public tcPWRBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "pwr", "pwr_key");
    }
}
