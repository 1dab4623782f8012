package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPRF;

/**
 * Service of the prf link data object.
 */
public class tcPRFBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcPRF> implements tcPRF {

    public tcPRFBean() {
        // Only the data object is passed; no table or key names are given here.
        super(new com.selmedor.xl.dataobj.tcPRF());
    }
}
