package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOQE;

/**
 * Service of the oqe link table, which has no data object of its own: the plain link table object
 * over oqe, keyed by que_key and obj_key.
 */
public class tcOQEBean extends tcLinkDataObjBean<tcLinkTableDataObj> implements tcOQE {

    public tcOQEBean() {
        // que_key comes first, then obj_key, and key values must be passed in that order.
        super(new tcLinkTableDataObj("oqe", new String[] {"que_key", "obj_key"}));
    }
}
