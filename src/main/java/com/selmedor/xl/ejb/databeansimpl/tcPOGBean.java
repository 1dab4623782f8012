package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPOG;

/**
 * Service of the pog data object.
 */
public class tcPOGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcPOG> implements tcPOG {

    public tcPOGBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcPOG());
    }
}
