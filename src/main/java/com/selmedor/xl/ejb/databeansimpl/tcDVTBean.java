package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcDVT;

/**
 * Service of the dvt data object.
 */
public class tcDVTBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcDVT> implements tcDVT {

    /**
     * Each service wraps its own new dvt data object, bound to the data provider on first use.
     */
    public tcDVTBean() {
        super(new com.selmedor.xl.dataobj.tcDVT());
    }
}
