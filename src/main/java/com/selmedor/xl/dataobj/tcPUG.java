/*
 * Maps the pug link table, whose rows pair a pkg_key with a ugp_key. tcPKG creates such rows with
 * write and delete flags set for the creating user's groups.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcPUGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the pug table, whose row is identified by pkg_key and ugp_key.
 */
public class tcPUG extends tcLinkDataObj implements _tcPUGIntfOperations {

    public tcPUG() {
        isTableName = "pug";
    }

    protected tcPUG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "pug";
    }

    public tcPUG(tcOrbServerObject poCreator, String psPkgKey, String psUgpKey, byte[] poPugRowver) {
        super(poCreator);
        isTableName = "pug";
        initialize(new String[] {psPkgKey, psUgpKey}, poPugRowver);
    }

    /**
     * These names fix the key column order. The constructor's array follows it: pkg_key first,
     * ugp_key second.
     */
    protected void names() {
        isKeyNames = new String[] {"pkg_key", "ugp_key"};
    }
}
