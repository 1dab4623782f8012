/*
 * Exposes the UDObject data object as a service, forwarding its initialization call unchanged.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUDObject;

/**
 * Service of the UDObject data object.
 */
public class tcUDObjectBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcUDObject> implements tcUDObject {

    public tcUDObjectBean() {
        super(new com.selmedor.xl.dataobj.tcUDObject());
    }

    /**
     * The base class's table and key names stay null here, so the caller supplies them. Unlike the
     * UDProcess service, the keys are long values.
     */
    public void UDObject_initialize(String psTableName, String psKeyName, long plKey, String[] pasParentKeyNames, long[] palParentKeys, byte[] poRowver) {
        getDataObj().UDObject_initialize(psTableName, psKeyName, plKey, pasParentKeyNames, palParentKeys, poRowver);
    }
}
