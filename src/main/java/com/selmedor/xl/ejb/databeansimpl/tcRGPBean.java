package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRGP;

/**
 * Service of the rgp link data object.
 */
public class tcRGPBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcRGP> implements tcRGP {

    public tcRGPBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcRGP());
    }
}
