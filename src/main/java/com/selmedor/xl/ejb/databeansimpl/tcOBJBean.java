/*
 * Wraps a new obj data object. OBJ_initialize uses the inherited initialize rather than a method
 * of that object, while configureReconProfile forwards to the object and lets any exception reach
 * the caller.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOBJ;

/**
 * Service of the obj data object.
 */
public class tcOBJBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcOBJ> implements tcOBJ {

    public tcOBJBean() {
        super(new com.selmedor.xl.dataobj.tcOBJ());
    }

    public void OBJ_initialize(String psKey, byte[] poRowver) {
        initialize(psKey, poRowver);
    }

    public void configureReconProfile() throws Exception {
        getDataObj().configureReconProfile();
    }
}
