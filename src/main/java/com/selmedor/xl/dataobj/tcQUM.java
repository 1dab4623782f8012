/*
 * Maps the qum link table, whose rows pair a que_key with a ugp_key. The full constructor passes
 * both values and the row version to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcQUMIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the qum table, whose row is identified by que_key and ugp_key.
 */
public class tcQUM extends tcLinkDataObj implements _tcQUMIntfOperations {

    public tcQUM() {
        isTableName = "qum";
    }

    protected tcQUM(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "qum";
    }

    public tcQUM(tcOrbServerObject poCreator, String psQueKey, String psUgpKey, byte[] poQumRowver) {
        super(poCreator);
        isTableName = "qum";
        initialize(new String[] {psQueKey, psUgpKey}, poQumRowver);
    }

    /**
     * The key order here matches the constructor's array: que_key, then ugp_key.
     */
    protected void names() {
        isKeyNames = new String[] {"que_key", "ugp_key"};
    }
}
