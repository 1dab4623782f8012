/*
 * Puts a fresh tcRUE data object behind the table data object service and forwards its initialize
 * call and sequence moves to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcRUE;

/**
 * Service of the rue data object.
 */
public class tcRUEBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcRUE> implements tcRUE {

    public tcRUEBean() {
        super(new com.selmedor.xl.dataobj.tcRUE());
    }

    public void RUE_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().RUE_initialize(psKey, psParentKey, poRowver);
    }

    /**
     * Both sequence moves take no argument, so the held data object alone decides the new value;
     * this service adds no checks of its own.
     */
    public void increaseSequence() {
        getDataObj().increaseSequence();
    }

    public void decreaseSequence() {
        getDataObj().decreaseSequence();
    }
}
