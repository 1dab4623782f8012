package com.selmedor.xl.dataobj;

import com.selmedor.xl.dataobj.util.ReconProfilesDeletionHandler;
import com.selmedor.xl.orb.dataobj._tcOBJIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the obj table (resource objects), whose primary key is obj_key; its rights are
 * those of the data object tcOBJ, and the handlers registered on it run on its saves.
 */
public class tcOBJ extends tcTableDataObj implements _tcOBJIntfOperations {

    /**
     * Every constructor sets the table and key names; the third needs them set before initialize
     * is called with the key.
     */
    public tcOBJ() {
        isTableName = "obj";
        isKeyName = "obj_key";
    }

    protected tcOBJ(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "obj";
        isKeyName = "obj_key";
    }

    public tcOBJ(tcOrbServerObject poCreator, String psObjKey, byte[] poObjRowver) {
        super(poCreator);
        isTableName = "obj";
        isKeyName = "obj_key";
        initialize(psObjKey, poObjRowver);
    }

    public void OBJ_initialize(String psObjKey, byte[] poObjRowver) {
        initialize(psObjKey, poObjRowver);
    }

    /**
     * The reconciliation profile of the object is built from its definition when it is next
     * needed: the one kept for it in the metadata store is dropped.
     */
    public void configureReconProfile() throws Exception {
        String msObjName = getString("obj_name");
        // An object with no name has no profile to drop.
        if (!msObjName.equals("")) {
            // The profile is stored under the object name followed by "recon.profile", e.g. an
            // object named Laptop gives "Laptoprecon.profile".
            ReconProfilesDeletionHandler.deleteProfileInMDS(msObjName + "recon.profile", null, true);
        }
    }
}
