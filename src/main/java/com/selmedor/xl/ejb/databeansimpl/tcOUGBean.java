package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOUG;

/**
 * Service of the oug link data object.
 */
public class tcOUGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcOUG> implements tcOUG {

    public tcOUGBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcOUG());
    }
}
