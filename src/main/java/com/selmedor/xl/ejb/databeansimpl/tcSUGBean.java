package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSUG;

/**
 * Service of the sug link data object.
 */
public class tcSUGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcSUG> implements tcSUG {

    public tcSUGBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcSUG());
    }
}
