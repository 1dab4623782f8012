/*
 * Wraps a new mil data object and forwards to it MIL_initialize, which takes a key and a parent
 * key, plus a get and set pair for one flag.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcMIL;

/**
 * Service of the mil data object.
 */
public class tcMILBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcMIL> implements tcMIL {

    public tcMILBean() {
        super(new com.selmedor.xl.dataobj.tcMIL());
    }

    public void MIL_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().MIL_initialize(psKey, psParentKey, poRowver);
    }

    /**
     * The flag lives in the data object; this service keeps no copy.
     */
    public boolean isCreateDefaultStatuses() {
        return getDataObj().isCreateDefaultStatuses();
    }

    public void setCreateDefaultStatuses(boolean pbCreate) {
        getDataObj().setCreateDefaultStatuses(pbCreate);
    }
}
