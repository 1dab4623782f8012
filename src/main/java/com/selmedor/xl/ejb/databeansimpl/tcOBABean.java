/*
 * Wraps a new oba data object and adds three priority calls, each passed through getDataObj to the
 * same-named method of that object with its argument unchanged.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOBA;

/**
 * Service of the oba link data object.
 */
public class tcOBABean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcOBA> implements tcOBA {

    public tcOBABean() {
        super(new com.selmedor.xl.dataobj.tcOBA());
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
}
