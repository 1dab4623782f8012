package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcERR;

/**
 * Service of the err table, which has no data object of its own: the plain table object over err,
 * keyed by err_key.
 */
public class tcERRBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcERR {

    public tcERRBean() {
        // The table and key column are given here because the plain table object carries none of
        // its own.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "err", "err_key");
    }
}
