/*
 * Wraps a new ads data object made in the constructor and kept by the table base class, and
 * forwards ADS_initialize with its key, parent key and row version.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADS;

/**
 * Service of the ads data object.
 */
public class tcADSBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADS> implements tcADS {

    public tcADSBean() {
        super(new com.selmedor.xl.dataobj.tcADS());
    }

    public void ADS_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ADS_initialize(psKey, psParentKey, poRowver);
    }
}
