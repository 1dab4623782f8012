package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcMSG;

/**
 * Service of the msg link data object.
 */
public class tcMSGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcMSG> implements tcMSG {

    public tcMSGBean() {
        // Each bean instance wraps a new link data object of its own.
        super(new com.selmedor.xl.dataobj.tcMSG());
    }
}
