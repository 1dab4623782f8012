/*
 * Wraps a new mev data object; MEV_initialize hands the mev, mil and emd keys and the row version,
 * in that order, to the object's own MEV_initialize.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcMEV;

/**
 * Service of the mev data object.
 */
public class tcMEVBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcMEV> implements tcMEV {

    public tcMEVBean() {
        super(new com.selmedor.xl.dataobj.tcMEV());
    }

    public void MEV_initialize(String psMevKey, String psMilKey, String psEmdKey, byte[] poRowver) {
        getDataObj().MEV_initialize(psMevKey, psMilKey, psEmdKey, poRowver);
    }
}
