package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcQUG;

/**
 * Service of the qug link data object.
 */
public class tcQUGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcQUG> implements tcQUG {

    public tcQUGBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcQUG());
    }
}
