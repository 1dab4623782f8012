package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSDH;

/**
 * Service of the sdh link data object.
 */
public class tcSDHBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcSDH> implements tcSDH {

    public tcSDHBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcSDH());
    }
}
