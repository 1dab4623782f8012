package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcEVT;

/**
 * Service of the evt data object.
 */
public class tcEVTBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcEVT> implements tcEVT {

    public tcEVTBean() {
        // Each bean instance wraps a data object made just for it.
        super(new com.selmedor.xl.dataobj.tcEVT());
    }
}
