package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcDEP;

/**
 * Service of the dep link data object.
 */
public class tcDEPBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcDEP> implements tcDEP {

    /**
     * Each service wraps its own new dep link object, bound to the data provider on first use.
     */
    public tcDEPBean() {
        super(new com.selmedor.xl.dataobj.tcDEP());
    }
}
