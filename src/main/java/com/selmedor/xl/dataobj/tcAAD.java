/*
 * Binds the aad table to the link data object base, with act_key and ugp_key as its key columns.
 * The full constructor initializes the row from those two keys and its row version.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcAADIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the aad table, whose row is identified by act_key and ugp_key.
 */
public class tcAAD extends tcLinkDataObj implements _tcAADIntfOperations {

    public tcAAD() {
        isTableName = "aad";
    }

    protected tcAAD(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "aad";
    }

    public tcAAD(tcOrbServerObject poCreator, String psActKey, String psUgpKey, byte[] poAadRowver) {
        super(poCreator);
        isTableName = "aad";
        initialize(new String[] {psActKey, psUgpKey}, poAadRowver);
    }

    protected void names() {
        // The order here matches the key array passed to initialize: act_key first, then ugp_key.
        isKeyNames = new String[] {"act_key", "ugp_key"};
    }
}
