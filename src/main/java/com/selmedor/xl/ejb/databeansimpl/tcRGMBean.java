package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRGM;

/**
 * Service of the rgm link table, which has no data object of its own: the plain link table object
 * over rgm, keyed by rsc_key and mil_key.
 */
public class tcRGMBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcRGM {

    public tcRGMBean() {
        // The table and both key columns are fixed at construction, in this order.
        super(new tcLinkTableDataObj("rgm", new String[] {"rsc_key", "mil_key"}));
    }
}
