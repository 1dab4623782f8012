/*
 * Ties the upd link object to its table and its two key columns: every constructor sets the table
 * name, and the keyed one hands both keys to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcUPDIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the upd table, whose row is identified by upp_key and pol_key.
 */
public class tcUPD extends tcLinkDataObj implements _tcUPDIntfOperations {

    public tcUPD() {
        isTableName = "upd";
    }

    protected tcUPD(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "upd";
    }

    public tcUPD(tcOrbServerObject poCreator, String psUppKey, String psPolKey, byte[] poUpdRowver) {
        super(poCreator);
        isTableName = "upd";
        initialize(new String[] {psUppKey, psPolKey}, poUpdRowver);
    }

    /**
     * Column order matches the key array the keyed constructor builds: upp_key first, then
     * pol_key.
     */
    protected void names() {
        isKeyNames = new String[] {"upp_key", "pol_key"};
    }
}
