/*
 * Maps the sug link table, whose rows pair an svr_key with a ugp_key. The full constructor passes
 * both values and the row version to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcSUGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the sug table, whose row is identified by svr_key and ugp_key.
 */
public class tcSUG extends tcLinkDataObj implements _tcSUGIntfOperations {

    public tcSUG() {
        isTableName = "sug";
    }

    protected tcSUG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "sug";
    }

    public tcSUG(tcOrbServerObject poCreator, String psSvrKey, String psUgpKey, byte[] poSugRowver) {
        super(poCreator);
        isTableName = "sug";
        initialize(new String[] {psSvrKey, psUgpKey}, poSugRowver);
    }

    /**
     * The constructor's array must follow this order: svr_key first, ugp_key second.
     */
    protected void names() {
        isKeyNames = new String[] {"svr_key", "ugp_key"};
    }
}
