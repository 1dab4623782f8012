/*
 * Maps the rgp link table, whose rows pair a rul_key with a ugp_key. The full constructor passes
 * both values and the row version to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcRGPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the rgp table, whose row is identified by rul_key and ugp_key.
 */
public class tcRGP extends tcLinkDataObj implements _tcRGPIntfOperations {

    public tcRGP() {
        isTableName = "rgp";
    }

    protected tcRGP(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "rgp";
    }

    public tcRGP(tcOrbServerObject poCreator, String psRulKey, String psUgpKey, byte[] poRgpRowver) {
        super(poCreator);
        isTableName = "rgp";
        initialize(new String[] {psRulKey, psUgpKey}, poRgpRowver);
    }

    /**
     * The key order here matches the constructor's array: rul_key, then ugp_key.
     */
    protected void names() {
        isKeyNames = new String[] {"rul_key", "ugp_key"};
    }
}
