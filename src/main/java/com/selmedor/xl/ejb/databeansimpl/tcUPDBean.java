package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUPD;

/**
 * Service of the upd data object.
 */
public class tcUPDBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcUPD> implements tcUPD {

    public tcUPDBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcUPD());
    }
}
