package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSCH;

/**
 * Service of the sch table, which has no data object of its own: the plain table object over sch,
 * keyed by sch_key.
 */
public class tcSCHBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcSCH {

    public tcSCHBean() {
        // Table and key names reach the data object through initialize, while it has no table name
        // yet.
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "sch", "sch_key");
    }

    /**
     * The data of the row as it was read, before any change set on this object.
     */
    public String getOriginalSchData() {
        return getCurrentString("sch_data");
    }

    /**
     * The status of the row as it was read, before any change set on this object.
     */
    public String getOriginalSchStatus() {
        return getCurrentString("sch_status");
    }
}
