package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcAAD;

/**
 * Service of the aad data object.
 */
public class tcAADBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcAAD> implements tcAAD {

    /**
     * Each service wraps its own new aad data object, bound to the data provider on first use.
     */
    public tcAADBean() {
        super(new com.selmedor.xl.dataobj.tcAAD());
    }
}
