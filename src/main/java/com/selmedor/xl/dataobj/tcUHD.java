/*
 * Ties the uhd link object to its table and its two key columns: every constructor sets the table
 * name, and the keyed one hands both keys to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcUHDIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the uhd table, whose row is identified by uph_key and pol_key.
 */
public class tcUHD extends tcLinkDataObj implements _tcUHDIntfOperations {

    public tcUHD() {
        isTableName = "uhd";
    }

    protected tcUHD(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "uhd";
    }

    public tcUHD(tcOrbServerObject poCreator, String psUphKey, String psPolKey, byte[] poUhdRowver) {
        super(poCreator);
        isTableName = "uhd";
        initialize(new String[] {psUphKey, psPolKey}, poUhdRowver);
    }

    /**
     * Column order matches the key array the keyed constructor builds: uph_key first, then
     * pol_key.
     */
    protected void names() {
        isKeyNames = new String[] {"uph_key", "pol_key"};
    }
}
