package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUNM;

/**
 * Service of the unm link table, which has no data object of its own: the plain link table object
 * over unm, keyed by mil_key and unm_mil_key.
 */
public class tcUNMBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcUNM {

    public tcUNMBean() {
        // The table and both key columns are fixed at construction, in this order.
        super(new tcLinkTableDataObj("unm", new String[] {"mil_key", "unm_mil_key"}));
    }
}
