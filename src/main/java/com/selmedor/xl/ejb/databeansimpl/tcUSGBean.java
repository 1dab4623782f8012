/*
 * Exposes the usg link data object as a service, adding priority operations that each forward to
 * the data object; the bean keeps no state of its own.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUSG;

/**
 * Service of the usg data object.
 */
public class tcUSGBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcUSG> implements tcUSG {

    /**
     * Each bean gets its own new data object.
     */
    public tcUSGBean() {
        super(new com.selmedor.xl.dataobj.tcUSG());
    }

    public void increasePriority() {
        getDataObj().increasePriority();
    }

    public void decreasePriority() {
        getDataObj().decreasePriority();
    }

    /**
     * The value is passed as given, with no range check here.
     */
    public void setPriority(int pnPriority) {
        getDataObj().setPriority(pnPriority);
    }

    public void dontUpdatePriorities() {
        getDataObj().dontUpdatePriorities();
    }
}
