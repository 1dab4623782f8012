/*
 * Wraps a new oio data object and forwards to it OIO_initialize and three instance state calls.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOIO;

/**
 * Service of the oio data object.
 */
public class tcOIOBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcOIO> implements tcOIO {

    public tcOIOBean() {
        super(new com.selmedor.xl.dataobj.tcOIO());
    }

    public void OIO_initialize(String psKey, byte[] poRowver) {
        getDataObj().OIO_initialize(psKey, poRowver);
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
