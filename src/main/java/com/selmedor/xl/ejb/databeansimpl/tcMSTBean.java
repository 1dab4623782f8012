package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcMST;

/**
 * Service of the mst link data object.
 */
public class tcMSTBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcMST> implements tcMST {

    public tcMSTBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcMST());
    }
}
