/*
 * Puts a fresh tcSRE data object behind the table data object service and forwards its initialize
 * call and order moves to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSRE;

/**
 * Service of the sre data object.
 */
public class tcSREBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSRE> implements tcSRE {

    public tcSREBean() {
        super(new com.selmedor.xl.dataobj.tcSRE());
    }

    public void SRE_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().SRE_initialize(psKey, psParentKey, poRowver);
    }

    /**
     * Both order moves take no argument, so the held data object alone decides the new order; this
     * service only passes the calls on.
     */
    public void increaseOrder() {
        getDataObj().increaseOrder();
    }

    public void decreaseOrder() {
        getDataObj().decreaseOrder();
    }
}
