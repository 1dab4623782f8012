package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcEMD;

/**
 * Service of the emd data object.
 */
public class tcEMDBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcEMD> implements tcEMD {

    /**
     * Each bean instance wraps a data object made just for it.
     */
    public tcEMDBean() {
        super(new com.selmedor.xl.dataobj.tcEMD());
    }
}
