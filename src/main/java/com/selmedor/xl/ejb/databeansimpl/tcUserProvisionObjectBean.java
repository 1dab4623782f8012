/*
 * Exposes the user provision object data object as a service, forwarding its initialization to the
 * data object.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcUserProvisionObject;

/**
 * Service of the UserProvisionObject data object.
 */
public class tcUserProvisionObjectBean extends tcBusinessObjBean<com.selmedor.xl.dataobj.tcUserProvisionObject> implements tcUserProvisionObject {

    public tcUserProvisionObjectBean() {
        super(new com.selmedor.xl.dataobj.tcUserProvisionObject());
    }

    /**
     * Takes two keyed rows, each with its row version, plus the object and user keys; all six
     * values are passed unchanged.
     */
    public void UserProvisionObject_initialize(String psObiKey, String psOiuKey, String psObjKey, String psUsrKey, byte[] poObiRowver, byte[] poOiuRowver) {
        getDataObj().UserProvisionObject_initialize(psObiKey, psOiuKey, psObjKey, psUsrKey, poObiRowver, poOiuRowver);
    }
}
