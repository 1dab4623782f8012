package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcQUM;

/**
 * Service of the qum link data object.
 */
public class tcQUMBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcQUM> implements tcQUM {

    public tcQUMBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcQUM());
    }
}
