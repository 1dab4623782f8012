/*
 * Wraps a new oiu data object and forwards to it OIU_initialize and three instance state calls.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOIU;

/**
 * Service of the oiu data object.
 */
public class tcOIUBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcOIU> implements tcOIU {

    public tcOIUBean() {
        super(new com.selmedor.xl.dataobj.tcOIU());
    }

    public void OIU_initialize(String psKey, byte[] poRowver) {
        getDataObj().OIU_initialize(psKey, poRowver);
    }

    /**
     * enable, disable and revoke each return the data object's boolean unchanged; this service
     * adds no check or ordering between them.
     */
    public boolean enableObjectInstance() {
        return getDataObj().enableObjectInstance();
    }

    public boolean disableObjectInstance() {
        return getDataObj().disableObjectInstance();
    }

    public boolean revokeObjectInstance() {
        return getDataObj().revokeObjectInstance();
    }
}
