package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcFUG;

/**
 * Service of the fug link data object.
 */
public class tcFUGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcFUG> implements tcFUG {

    public tcFUGBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcFUG());
    }
}
