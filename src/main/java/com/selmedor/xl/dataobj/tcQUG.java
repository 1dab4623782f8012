/*
 * Maps the qug link table, whose rows pair a que_key with a ugp_key. The full constructor hands
 * both values, with the row version, to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcQUGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the qug table, whose row is identified by que_key and ugp_key.
 */
public class tcQUG extends tcLinkDataObj implements _tcQUGIntfOperations {

    public tcQUG() {
        isTableName = "qug";
    }

    protected tcQUG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "qug";
    }

    public tcQUG(tcOrbServerObject poCreator, String psQueKey, String psUgpKey, byte[] poQugRowver) {
        super(poCreator);
        isTableName = "qug";
        initialize(new String[] {psQueKey, psUgpKey}, poQugRowver);
    }

    /**
     * The constructor's array must follow this order: que_key first, ugp_key second.
     */
    protected void names() {
        isKeyNames = new String[] {"que_key", "ugp_key"};
    }
}
