/*
 * Runs once for the object being saved. It first resolves the ugp_key of the group named SYSTEM
 * ADMINISTRATORS. It then saves a tcOBA row and a tcOUG row, each pairing the data object's
 * obj_key with that key. Only the tcOUG row sets oug_write and oug_delete, both to "1". Both saves
 * share one try block, so a failure in the lookup or in the first save skips everything after it
 * and is logged rather than thrown.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOBA;
import com.selmedor.xl.dataobj.tcOUG;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Gives the System Administrators group access to the object being saved: a new tcOBA row keyed by
 * obj_key and ugp_key makes it an authorizer, a tcOUG row an administrator that may change and
 * delete the object (the write right that changing the object's dependencies, tcOBD, needs).
 */
public class tcObjDefaultGroup
    extends com.selmedor.xl.client.events.tcBaseEvent {
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcObjDefaultGroup() {

        this.setEventName("Assigning default Object to System " +
                          "Administrators.");
    }

    @Override
    protected void implementation() throws Exception {
        String group = "SYSTEM ADMINISTRATORS";
        try {
            tcDataSet tcdataset = new tcDataSet();
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            String stQuery = "select ugp_key, ugp_name from ugp where ugp_name = ? ";
            pstmt.setStatement(getDatabase(), stQuery);
            pstmt.setString(1, group);
            // The group key is resolved by name on every run, and trim() strips any surrounding
            // whitespace before the key is used in both rows.
            pstmt.execute(tcDataProvider.DEFAULT);
            tcdataset = pstmt.getDataSet();
            String stUgpKey = tcdataset.getString("ugp_key").trim();

            // The parent data object and both keys go to the constructor, and the same values are
            // set again as fields before save; the tcOUG below follows the same pattern.
            tcOBA moOBA = new tcOBA(this.getDataObject(),
                                    getDataObject().getString("obj_key"),
                                    stUgpKey,
                                    new byte[0]);
            moOBA.setString("obj_key", getDataObject().getString("obj_key"));
            moOBA.setString("ugp_key", stUgpKey);
            moOBA.save();

            tcOUG moOUG = new tcOUG(this.getDataObject(),
                                    getDataObject().getString("obj_key"),
                                    stUgpKey,
                                    new byte[0]);
            moOUG.setString("obj_key", getDataObject().getString("obj_key"));
            moOUG.setString("ugp_key", stUgpKey);
            // Both flags are written as the string "1" through setString.
            moOUG.setString("oug_write", "1");
            moOUG.setString("oug_delete", "1");
            moOUG.save();

            logger.info("\n\n * * * Assigning object to the system administrator by default is done * * * \n\n");
        } catch (Exception exception) {
            // The exception is logged with its stack and not rethrown, so implementation returns
            // normally.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcObjDefaultGroup/tcObjDefaultGroup",
                    exception.getMessage()), exception);
        }
    }

}
