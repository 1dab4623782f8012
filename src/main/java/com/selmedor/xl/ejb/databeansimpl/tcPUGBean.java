package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPUG;

/**
 * Service of the pug link data object.
 */
public class tcPUGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcPUG> implements tcPUG {

    public tcPUGBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcPUG());
    }
}
