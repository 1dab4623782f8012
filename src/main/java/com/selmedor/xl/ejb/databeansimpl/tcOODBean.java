package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOOD;

/**
 * Service of the ood data object.
 */
public class tcOODBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcOOD> implements tcOOD {

    public tcOODBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcOOD());
    }
}
