package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOUD;

/**
 * Service of the oud data object.
 */
public class tcOUDBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcOUD> implements tcOUD {

    public tcOUDBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcOUD());
    }
}
