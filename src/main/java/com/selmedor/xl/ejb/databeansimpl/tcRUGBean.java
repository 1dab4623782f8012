package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRUG;

/**
 * Service of the rug link table, which has no data object of its own: the plain link table object
 * over rug, keyed by req_key and ugp_key.
 */
public class tcRUGBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcRUG {

    public tcRUGBean() {
        // The table and both key columns are fixed at construction, in this order.
        super(new tcLinkTableDataObj("rug", new String[] {"req_key", "ugp_key"}));
    }
}
