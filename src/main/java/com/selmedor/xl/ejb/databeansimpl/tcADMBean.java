/*
 * Wraps a new adm data object kept by the table base class and forwards two calls to it:
 * ADM_initialize with key, parent key and row version, and allowAdpStatusUpdate with its flag as
 * given.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADM;

/**
 * Service of the adm data object.
 */
public class tcADMBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADM> implements tcADM {

    public tcADMBean() {
        super(new com.selmedor.xl.dataobj.tcADM());
    }

    public void ADM_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ADM_initialize(psKey, psParentKey, poRowver);
    }

    public void allowAdpStatusUpdate(boolean pbAllow) {
        getDataObj().allowAdpStatusUpdate(pbAllow);
    }
}
