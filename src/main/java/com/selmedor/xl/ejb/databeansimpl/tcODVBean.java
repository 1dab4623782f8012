package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcODV;

/**
 * Service of the odv link table, which has no data object of its own: the plain link table object
 * over odv, keyed by obj_key and evt_key.
 */
public class tcODVBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcODV {

    public tcODVBean() {
        // The order of the key columns here is the order key values must be given in.
        super(new tcLinkTableDataObj("odv", new String[] {"obj_key", "evt_key"}));
    }
}
