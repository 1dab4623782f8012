package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRAV;

/**
 * Service of the rav link data object.
 */
public class tcRAVBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcRAV> implements tcRAV {

    public tcRAVBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcRAV());
    }
}
