package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcPKGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the pkg table, whose primary key is pkg_key.
 */
public class tcPKG extends tcTableDataObj implements _tcPKGIntfOperations {

    public tcPKG() {
        isTableName = "pkg";
        isKeyName = "pkg_key";
    }

    protected tcPKG(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "pkg";
        isKeyName = "pkg_key";
    }

    public tcPKG(tcOrbServerObject poCreator, String psPkgKey, byte[] poPkgRowver) {
        super(poCreator);
        isTableName = "pkg";
        isKeyName = "pkg_key";
        initialize(psPkgKey, poPkgRowver);
    }
}
