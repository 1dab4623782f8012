/*
 * Binds a table data object to the map table: each constructor sets the table and key column
 * names, and both the three-argument constructor and MAP_initialize pass a key and row version to
 * the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcMAPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the map table, whose primary key is map_key.
 */
public class tcMAP extends tcTableDataObj implements _tcMAPIntfOperations {

    public tcMAP() {
        isTableName = "map";
        isKeyName = "map_key";
    }

    protected tcMAP(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "map";
        isKeyName = "map_key";
    }

    public tcMAP(tcOrbServerObject poCreator, String psMapKey, byte[] poMapRowver) {
        super(poCreator);
        isTableName = "map";
        isKeyName = "map_key";
        initialize(psMapKey, poMapRowver);
    }

    /**
     * Makes the same call as the three-argument constructor, for an object that is already built.
     */
    public void MAP_initialize(String psMapKey, byte[] poMapRowver) {
        initialize(psMapKey, poMapRowver);
    }
}
