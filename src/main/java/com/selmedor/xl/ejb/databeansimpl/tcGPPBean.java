package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcGPP;

/**
 * Service of the gpp data object.
 */
public class tcGPPBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcGPP> implements tcGPP {

    public tcGPPBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcGPP());
    }
}
