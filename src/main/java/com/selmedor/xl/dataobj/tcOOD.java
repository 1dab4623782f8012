/*
 * Binds a link data object to the ood table: each constructor sets the table name, and the one
 * given two key values and a row version passes them to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcOODIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the ood table, whose row is identified by oio_key and obj_key.
 */
public class tcOOD extends tcLinkDataObj implements _tcOODIntfOperations {

    public tcOOD() {
        isTableName = "ood";
    }

    protected tcOOD(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "ood";
    }

    public tcOOD(tcOrbServerObject poCreator, String psOioKey, String psObjKey, byte[] poOodRowver) {
        super(poCreator);
        isTableName = "ood";
        // Values follow the order names() gives, oio_key then obj_key.
        initialize(new String[] {psOioKey, psObjKey}, poOodRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"oio_key", "obj_key"};
    }
}
