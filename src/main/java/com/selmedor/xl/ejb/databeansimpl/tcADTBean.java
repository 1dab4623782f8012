/*
 * Wraps a new adt data object kept by the table base class and forwards two calls to it:
 * ADT_initialize with key, parent key and row version, and ADT_deleteATPEntries with an adt key.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcADT;

/**
 * Service of the adt data object.
 */
public class tcADTBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcADT> implements tcADT {

    public tcADTBean() {
        super(new com.selmedor.xl.dataobj.tcADT());
    }

    public void ADT_initialize(String psKey, String psParentKey, byte[] poRowver) {
        getDataObj().ADT_initialize(psKey, psParentKey, poRowver);
    }

    public void ADT_deleteATPEntries(String psAdtKey) {
        getDataObj().ADT_deleteATPEntries(psAdtKey);
    }
}
