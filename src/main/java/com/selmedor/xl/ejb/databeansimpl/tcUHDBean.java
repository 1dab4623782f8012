package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUHD;

/**
 * Service of the uhd data object.
 */
public class tcUHDBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcUHD> implements tcUHD {

    public tcUHDBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcUHD());
    }
}
