package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcDOB;

/**
 * Service of the dob table, which has no data object of its own: the plain table object over dob,
 * keyed by dob_key.
 */
public class tcDOBBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcDOB {

    /**
     * No dob data object exists, so the plain table object is given its table and key column here.
     */
    public tcDOBBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "dob", "dob_key");
    }
}
