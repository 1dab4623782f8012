/*
 * Binds a link data object to the gpp table: each constructor sets the table name, and the one
 * given two key values and a row version passes them straight to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcGPPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the gpp table, whose row is identified by gpp_ugp_key and ugp_key.
 */
public class tcGPP extends tcLinkDataObj implements _tcGPPIntfOperations {

    public tcGPP() {
        isTableName = "gpp";
    }

    protected tcGPP(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "gpp";
    }

    public tcGPP(tcOrbServerObject poCreator, String psGppUgpKey, String psUgpKey, byte[] poGppRowver) {
        super(poCreator);
        isTableName = "gpp";
        // Values follow the column order names() gives, gpp_ugp_key then ugp_key.
        initialize(new String[] {psGppUgpKey, psUgpKey}, poGppRowver);
    }

    protected void names() {
        isKeyNames = new String[] {"gpp_ugp_key", "ugp_key"};
    }
}
