package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcACP;

/**
 * Service of the acp data object.
 */
public class tcACPBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcACP> implements tcACP {

    /**
     * Each service wraps its own new acp data object, bound to the data provider on first use.
     */
    public tcACPBean() {
        super(new com.selmedor.xl.dataobj.tcACP());
    }
}
