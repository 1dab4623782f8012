package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcWIN;

/**
 * Service of the win table, which has no data object of its own: the plain table object over win,
 * keyed by win_key.
 */
public class tcWINBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcWIN {

    public tcWINBean() {
        // Fixed to table "win" with key column "win_key"; every tcWIN service works on that table.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "win", "win_key");
    }
}
