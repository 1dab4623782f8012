package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcPKDIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the pkd table, whose primary key is pkd_key.
 * A new row takes pkh_key, pkd_predecessor_pkh_key from the values given to initialize.
 */
public class tcPKD extends tcTableDataObj implements _tcPKDIntfOperations {

    public tcPKD() {
        isTableName = "pkd";
        isKeyName = "pkd_key";
    }

    protected tcPKD(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "pkd";
        isKeyName = "pkd_key";
    }

    public tcPKD(tcOrbServerObject poCreator, String psPkdKey, String psPkhKey, String psPkdPredecessorPkhKey, byte[] poPkdRowver) {
        super(poCreator);
        isTableName = "pkd";
        isKeyName = "pkd_key";
        initialize(psPkdKey, psPkhKey, psPkdPredecessorPkhKey, poPkdRowver);
    }

    public void PKD_initialize(String psPkdKey, String psPkhKey, String psPkdPredecessorPkhKey, byte[] poPkdRowver) {
        initialize(psPkdKey, psPkhKey, psPkdPredecessorPkhKey, poPkdRowver);
    }

    public void initialize(String psPkdKey, String psPkhKey, String psPkdPredecessorPkhKey, byte[] poPkdRowver) {
        // The row is set up by its key first, so isInserting below tells whether it is new.
        super.initialize(psPkdKey, poPkdRowver);
        // Values are copied only onto a new row; a null, empty or blank value leaves the column
        // unset, and an existing row keeps its stored pkh_key and pkd_predecessor_pkh_key.
        if (isInserting() && psPkhKey != null && !psPkhKey.trim().equals("")) {
            setString("pkh_key", psPkhKey);
        }
        if (isInserting() && psPkdPredecessorPkhKey != null && !psPkdPredecessorPkhKey.trim().equals("")) {
            setString("pkd_predecessor_pkh_key", psPkdPredecessorPkhKey);
        }
    }

    /**
     * False until a caller sets it through setPKHDeleting.
     */
    private boolean ibPKHDeleting = false;

    /**
     * Tells the object that its package hierarchy (pkh) is being deleted with it.
     */
    public void setPKHDeleting(boolean pbPKHDeleting) {
        ibPKHDeleting = pbPKHDeleting;
    }
}
