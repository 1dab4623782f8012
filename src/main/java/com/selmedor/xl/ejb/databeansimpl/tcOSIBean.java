/*
 * Puts a fresh tcOSI data object behind the keyless data object service, not the table one, and
 * forwards OSI_initialize's three keys and row version unchanged to it.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOSI;

/**
 * Service of the osi data object.
 */
public class tcOSIBean extends tcKeylessDataObjBean<com.selmedor.xl.dataobj.tcOSI> implements tcOSI {

    public tcOSIBean() {
        super(new com.selmedor.xl.dataobj.tcOSI());
    }

    public void OSI_initialize(String psSchKey, String psOrcKey, String psMilKey, byte[] poRowver) {
        getDataObj().OSI_initialize(psSchKey, psOrcKey, psMilKey, poRowver);
    }
}
