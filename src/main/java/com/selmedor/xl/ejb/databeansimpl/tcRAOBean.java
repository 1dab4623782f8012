package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRAO;

/**
 * Service of the rao link table, which has no data object of its own: the plain link table object
 * over rao, keyed by obj_key and evt_key.
 */
public class tcRAOBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcRAO {

    public tcRAOBean() {
        // The table and both key columns are fixed at construction, in this order.
        super(new tcLinkTableDataObj("rao", new String[] {"obj_key", "evt_key"}));
    }
}
