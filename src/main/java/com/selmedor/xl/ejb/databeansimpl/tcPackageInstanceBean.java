/*
 * Puts a fresh tcPackageInstance data object behind the table data object service;
 * getNewPackageInstance returns whatever string that held instance produces, with no change here.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPackageInstance;

/**
 * Service of the PackageInstance data object.
 */
public class tcPackageInstanceBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPackageInstance> implements tcPackageInstance {

    public tcPackageInstanceBean() {
        super(new com.selmedor.xl.dataobj.tcPackageInstance());
    }

    public String getNewPackageInstance() {
        return getDataObj().getNewPackageInstance();
    }
}
