/*
 * Ties the uwp link object to its table and its two key columns: every constructor sets the table
 * name, and the keyed one hands both keys to initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcUWPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Link object of the uwp table, whose row is identified by win_key and ugp_key.
 */
public class tcUWP extends tcLinkDataObj implements _tcUWPIntfOperations {

    public tcUWP() {
        isTableName = "uwp";
    }

    protected tcUWP(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "uwp";
    }

    public tcUWP(tcOrbServerObject poCreator, String psWinKey, String psUgpKey, byte[] poUwpRowver) {
        super(poCreator);
        isTableName = "uwp";
        initialize(new String[] {psWinKey, psUgpKey}, poUwpRowver);
    }

    /**
     * Column order matches the key array the keyed constructor builds: win_key first, then
     * ugp_key.
     */
    protected void names() {
        isKeyNames = new String[] {"win_key", "ugp_key"};
    }
}
