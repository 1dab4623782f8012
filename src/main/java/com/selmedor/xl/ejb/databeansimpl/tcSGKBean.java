package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSGK;

/**
 * Service of the sgk table, which has no data object of its own: the plain table object over sgk,
 * whose key sgk_key is given, not generated.
 */
public class tcSGKBean extends tcKeylessDataObjBean<tcKeylessTableDataObj> implements tcSGK {

    public tcSGKBean() {
        // Names are given at construction, not held back until initialize as in the plain table
        // beans.
        super(new tcKeylessTableDataObj("sgk", "sgk_key"));
    }
}
