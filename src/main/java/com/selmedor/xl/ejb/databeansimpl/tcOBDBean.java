package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOBD;

/**
 * Service of the obd link data object.
 */
public class tcOBDBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcOBD> implements tcOBD {

    public tcOBDBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcOBD());
    }
}
