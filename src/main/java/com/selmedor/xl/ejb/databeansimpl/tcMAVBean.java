package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcMAV;

/**
 * Service of the mav link data object.
 */
public class tcMAVBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcMAV> implements tcMAV {

    public tcMAVBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcMAV());
    }
}
