/*
 * Maps the svp table, keyed by svp_key. The full constructor and SVP_initialize both hand only the
 * key and row version to the inherited initialize, so no other column is preset.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcSVPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the svp table, whose primary key is svp_key.
 */
public class tcSVP extends tcTableDataObj implements _tcSVPIntfOperations {

    public tcSVP() {
        isTableName = "svp";
        isKeyName = "svp_key";
    }

    protected tcSVP(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "svp";
        isKeyName = "svp_key";
    }

    public tcSVP(tcOrbServerObject poCreator, String psSvpKey, byte[] poSvpRowver) {
        super(poCreator);
        isTableName = "svp";
        isKeyName = "svp_key";
        initialize(psSvpKey, poSvpRowver);
    }

    /**
     * Lets an instance built without a key, such as one from the no-argument constructor, be bound
     * to a row afterwards.
     */
    public void SVP_initialize(String psSvpKey, byte[] poSvpRowver) {
        initialize(psSvpKey, poSvpRowver);
    }
}
