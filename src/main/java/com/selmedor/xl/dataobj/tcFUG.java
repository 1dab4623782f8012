/*
 * Binds a link data object to the fug table. names() supplies the two key columns, and the full
 * constructor hands sdk_key and ugp_key, in that order, to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcFUGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the fug table, whose row is identified by sdk_key and ugp_key.
 */
public class tcFUG extends tcLinkDataObj implements _tcFUGIntfOperations {

    public tcFUG() {
        isTableName = "fug";
    }

    protected tcFUG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "fug";
    }

    public tcFUG(tcOrbServerObject poCreator, String psSdkKey, String psUgpKey, byte[] poFugRowver) {
        super(poCreator);
        isTableName = "fug";
        initialize(new String[] {psSdkKey, psUgpKey}, poFugRowver);
    }

    protected void names() {
        // Positions match the key array passed by the constructor.
        isKeyNames = new String[] {"sdk_key", "ugp_key"};
    }
}
