/*
 * Exposes an aap table data object as a service: the constructor hands the table base class a new
 * data object, and AAP_initialize forwards its four keys and row version to it.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcAAP;

/**
 * Service of the aap data object.
 */
public class tcAAPBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcAAP> implements tcAAP {

    public tcAAPBean() {
        super(new com.selmedor.xl.dataobj.tcAAP());
    }

    public void AAP_initialize(String psAapKey, String psObjKey, String psSdkKey, String psActKey, byte[] poRowver) {
        getDataObj().AAP_initialize(psAapKey, psObjKey, psSdkKey, psActKey, poRowver);
    }
}
