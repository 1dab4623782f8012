package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPOP;

/**
 * Service of the pop data object.
 */
public class tcPOPBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcPOP> implements tcPOP {

    public tcPOPBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcPOP());
    }
}
