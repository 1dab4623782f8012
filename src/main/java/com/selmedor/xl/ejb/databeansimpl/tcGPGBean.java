/*
 * Wraps a new gpg data object and adds four priority calls, each sent through getDataObj to that
 * object with its argument unchanged; raising, lowering, setting or skipping priority updates is
 * decided there, not here.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcGPG;

/**
 * Service of the gpg data object.
 */
public class tcGPGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcGPG> implements tcGPG {

    public tcGPGBean() {
        super(new com.selmedor.xl.dataobj.tcGPG());
    }

    public void increasePriority() {
        getDataObj().increasePriority();
    }

    public void decreasePriority() {
        getDataObj().decreasePriority();
    }

    public void setPriority(int pnPriority) {
        getDataObj().setPriority(pnPriority);
    }

    public void dontUpdatePriorities() {
        getDataObj().dontUpdatePriorities();
    }
}
