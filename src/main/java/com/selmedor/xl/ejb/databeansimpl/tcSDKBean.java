/*
 * Puts a fresh tcSDK data object behind the table data object service; createNewVersion hands the
 * parent version number and label unchanged to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcSDK;

/**
 * Service of the sdk data object.
 */
public class tcSDKBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcSDK> implements tcSDK {

    public tcSDKBean() {
        super(new com.selmedor.xl.dataobj.tcSDK());
    }

    public void createNewVersion(int pnParentVersion, String psVersionLabel) {
        getDataObj().createNewVersion(pnParentVersion, psVersionLabel);
    }
}
