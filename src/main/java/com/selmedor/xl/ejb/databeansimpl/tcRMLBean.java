/*
 * Puts a fresh tcRML data object behind the link data object service and forwards its two priority
 * moves to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRML;

/**
 * Service of the rml link data object.
 */
public class tcRMLBean extends tcLinkDataObjBean<com.selmedor.xl.dataobj.tcRML> implements tcRML {

    public tcRMLBean() {
        super(new com.selmedor.xl.dataobj.tcRML());
    }

    /**
     * Unlike the rop and rpw services, which compute the new priority themselves, these pass no
     * value, so the held data object decides the change.
     */
    public void increasePriority() {
        getDataObj().increasePriority();
    }

    public void decreasePriority() {
        getDataObj().decreasePriority();
    }
}
