/*
 * Puts a fresh tcOrgProvisionObject behind the business object service and forwards its initialize
 * call to that held instance.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcOrgProvisionObject;

/**
 * Service of the OrgProvisionObject data object.
 */
public class tcOrgProvisionObjectBean extends tcBusinessObjBean<com.selmedor.xl.dataobj.tcOrgProvisionObject> implements tcOrgProvisionObject {

    public tcOrgProvisionObjectBean() {
        super(new com.selmedor.xl.dataobj.tcOrgProvisionObject());
    }

    /**
     * Two row versions, poObiRowver and poOioRowver, come beside the four keys; all six arguments
     * reach the data object in the order given.
     */
    public void OrgProvisionObject_initialize(String psObiKey, String psOioKey, String psObjKey, String psActKey, byte[] poObiRowver, byte[] poOioRowver) {
        getDataObj().OrgProvisionObject_initialize(psObiKey, psOioKey, psObjKey, psActKey, poObiRowver, poOioRowver);
    }
}
