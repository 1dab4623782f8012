package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataobj.util.ReconProfilesDeletionHandler;
import com.selmedor.xl.ejb.interfaces.tcOBJ;

/**
 * Service of the obj table, which has no data object of its own: the plain table object over obj,
 * keyed by obj_key.
 */
public class tcOBJBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcTableDataObj> implements tcOBJ {

    public tcOBJBean() {
        super(new com.selmedor.xl.dataobj.tcTableDataObj(), "obj", "obj_key");
    }

    public void OBJ_initialize(String psKey, byte[] poRowver) {
        initialize(psKey, poRowver);
    }

    /**
     * The reconciliation profile of the object is built from its definition when it is next
     * needed: the one kept for it in the metadata store is dropped.
     */
    public void configureReconProfile() throws Exception {
        String msObjName = getString("obj_name");
        if (!msObjName.equals("")) {
            ReconProfilesDeletionHandler.deleteProfileInMDS(msObjName + "recon.profile", null, true);
        }
    }
}
