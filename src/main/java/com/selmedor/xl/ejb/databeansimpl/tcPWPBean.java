package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPWP;

/**
 * Service of the pwp link table, which has no data object of its own: the plain link table object
 * over pwp, keyed by pwr_key and tos_key.
 */
public class tcPWPBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcPWP {

    public tcPWPBean() {
        // The table and both key columns are fixed at construction, in this order.
        super(new tcLinkTableDataObj("pwp", new String[] {"pwr_key", "tos_key"}));
    }
}
