/*
 * Maps the rav link table, whose rows pair an sre_key with an adv_key. The full constructor passes
 * both values and the row version to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcRAVIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the rav table, whose row is identified by sre_key and adv_key.
 */
public class tcRAV extends tcLinkDataObj implements _tcRAVIntfOperations {

    public tcRAV() {
        isTableName = "rav";
    }

    protected tcRAV(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "rav";
    }

    public tcRAV(tcOrbServerObject poCreator, String psSreKey, String psAdvKey, byte[] poRavRowver) {
        super(poCreator);
        isTableName = "rav";
        initialize(new String[] {psSreKey, psAdvKey}, poRavRowver);
    }

    /**
     * The constructor's array must follow this order: sre_key first, adv_key second.
     */
    protected void names() {
        isKeyNames = new String[] {"sre_key", "adv_key"};
    }
}
