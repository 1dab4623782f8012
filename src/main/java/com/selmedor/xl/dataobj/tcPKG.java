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

    /**
     * The groups of the user who creates the process, but ALL USERS, administer it with write and
     * delete rights (its process definition may be written by them only).
     */
    protected void eventPostInsert() {
        super.eventPostInsert();
        try {
            PreparedStatementUtil moStatement = new PreparedStatementUtil();
            // ALL USERS is left out, so only the creator's other groups get rights; a creator in
            // no other group leaves the package with no pug rows.
            moStatement.setStatement(getDataBase(), "SELECT ugp_key FROM ugp WHERE ugp_name != 'ALL USERS'"
                    + " AND ugp_key IN (SELECT ugp_key FROM usg WHERE usr_key = ?)");
            moStatement.setString(1, getDataBase().getUser());
            moStatement.execute();
            tcDataSet moGroups = moStatement.getDataSet();
            for (int i = 0; i < moGroups.getRowCount(); i++) {
                moGroups.goToRow(i);
                // Each group gets its own pug row with write and delete set; a failed save of one
                // row does not stop the others.
                tcPUG moPug = new tcPUG(this, getString("pkg_key"), moGroups.getString("ugp_key"), new byte[0]);
                moPug.setString("pug_write", "1");
                moPug.setString("pug_delete", "1");
                moPug.save();
            }
        } catch (Exception e) {
            // An error in the query or in a save is reported on this package object.
            handleError("DOBJ.GEN_ERROR", e);
        }
    }
}
