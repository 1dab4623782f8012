/*
 * Exposes the UDProcess data object as a service, forwarding its initialization call unchanged.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUDProcess;

/**
 * Service of the UDProcess data object.
 */
public class tcUDProcessBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcUDProcess> implements tcUDProcess {

    public tcUDProcessBean() {
        super(new com.selmedor.xl.dataobj.tcUDProcess());
    }

    /**
     * This bean is built without table and key names, so the base initialize never sets them; the
     * caller passes them here with string keys.
     */
    public void UDProcess_initialize(String psTableName, String psOrcKey, String psKeyName, String psKey, String[] pasParentKeyNames, String[] pasParentKeys, byte[] poRowver) {
        getDataObj().UDProcess_initialize(psTableName, psOrcKey, psKeyName, psKey, pasParentKeyNames, pasParentKeys, poRowver);
    }
}
