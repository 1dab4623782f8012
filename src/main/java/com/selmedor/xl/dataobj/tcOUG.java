/*
 * Binds a link data object to the oug table: each constructor sets the table name, and the one
 * given two key values and a row version passes them to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcOUGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the oug table, whose row is identified by obj_key and ugp_key.
 */
public class tcOUG extends tcLinkDataObj implements _tcOUGIntfOperations {

    public tcOUG() {
        isTableName = "oug";
    }

    protected tcOUG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "oug";
    }

    public tcOUG(tcOrbServerObject poCreator, String psObjKey, String psUgpKey, byte[] poOugRowver) {
        super(poCreator);
        isTableName = "oug";
        // Values follow the order names() gives, obj_key then ugp_key.
        initialize(new String[] {psObjKey, psUgpKey}, poOugRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"obj_key", "ugp_key"};
    }
}
