/*
 * Binds a link data object to the oud table: each constructor sets the table name, and the one
 * given two key values and a row version passes them to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcOUDIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the oud table, whose row is identified by oiu_key and obj_key.
 */
public class tcOUD extends tcLinkDataObj implements _tcOUDIntfOperations {

    public tcOUD() {
        isTableName = "oud";
    }

    protected tcOUD(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "oud";
    }

    public tcOUD(tcOrbServerObject poCreator, String psOiuKey, String psObjKey, byte[] poOudRowver) {
        super(poCreator);
        isTableName = "oud";
        // Values follow the order names() gives, oiu_key then obj_key.
        initialize(new String[] {psOiuKey, psObjKey}, poOudRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"oiu_key", "obj_key"};
    }
}
