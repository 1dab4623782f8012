/*
 * Binds a link data object to the dep table. names() gives the two key columns, and the full
 * constructor passes the dep and mil keys in that order to the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcDEPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the dep table, whose row is identified by dep_key and mil_key.
 */
public class tcDEP extends tcLinkDataObj implements _tcDEPIntfOperations {

    public tcDEP() {
        isTableName = "dep";
    }

    protected tcDEP(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "dep";
    }

    public tcDEP(tcOrbServerObject poCreator, String psDepKey, String psMilKey, byte[] poDepRowver) {
        super(poCreator);
        isTableName = "dep";
        initialize(new String[] {psDepKey, psMilKey}, poDepRowver);
    }

    protected void names() {
        // Order matches the key array the constructor passes.
        isKeyNames = new String[] {"dep_key", "mil_key"};
    }
}
