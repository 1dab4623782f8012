/*
 * Binds a link data object to the dav table. names() supplies its two key columns, and the full
 * constructor passes dob_key, then adv_key, to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcDAVIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the dav table, whose row is identified by dob_key and adv_key.
 */
public class tcDAV extends tcLinkDataObj implements _tcDAVIntfOperations {

    public tcDAV() {
        isTableName = "dav";
    }

    protected tcDAV(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "dav";
    }

    public tcDAV(tcOrbServerObject poCreator, String psDobKey, String psAdvKey, byte[] poDavRowver) {
        super(poCreator);
        isTableName = "dav";
        initialize(new String[] {psDobKey, psAdvKey}, poDavRowver);
    }

    protected void names() {
        // Positions match the key array built in the constructor.
        isKeyNames = new String[] {"dob_key", "adv_key"};
    }
}
