package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcObject;

/**
 * Service of the object instance data object (obi): an instance of an object.
 */
public class tcObjectBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcOBI> implements tcObject {

    /**
     * This uses the same obi data object type as tcOBIBean, but under a different service.
     */
    public tcObjectBean() {
        super(new com.selmedor.xl.dataobj.tcOBI());
    }

    /**
     * The object instance psObiKey; a new one is made for the object psObjKey.
     */
    public void Object_initialize(String psObiKey, String psObjKey, byte[] poRowver) {
        // obj_key is the column that takes psObjKey, and psObiKey is the row's own key.
        initialize(psObiKey, "obj_key", psObjKey, poRowver);
    }
}
