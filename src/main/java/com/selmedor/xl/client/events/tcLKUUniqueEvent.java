/*
 * Rejects a lookup definition whose lku_type_string_key is already used by another lku row. When
 * the data object is being inserted or updated, performCheck counts the lku rows that hold the
 * same key, leaving out the row's own lku_key on update, and passes
 * LKU_TYPE_STRING_KEY_UNIQUE_ERROR to handleError if it finds any. Exceptions inside the check are
 * caught and logged at info level.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

public class tcLKUUniqueEvent
    extends com.selmedor.xl.client.events.tcBaseEvent {
    /**
     * Key of the row being updated; it is set only on the update path of performCheck, where it is
     * bound as the excluded lku_key.
     */
    String isLkuKey;
    String isTypeStringKey = null;

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");


    public tcLKUUniqueEvent() {
        this.setEventName("Validating Unique Type String Key for " +
                          "Lookup definition.");
    }

    @Override
    protected void implementation() throws Exception {
        isTypeStringKey = this.getDataObject().getSqlText(
                "lku_type_string_key");
        // The check runs only while the object is inserting or updating; any other state skips the
        // query.
        if ((isTypeStringKey != "" || isTypeStringKey.length() > 0) &&
            (this.getDataObject().isUpdating() ||
             this.getDataObject().isInserting()))
            performCheck();
    }

    protected void performCheck() {
        tcDataSet tcdataset = new tcDataSet();
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            boolean lbUpdating = this.getDataObject().isUpdating();
            // On update the row already exists in lku, so the row's own key is excluded; otherwise
            // an unchanged key would count itself and always fail. Example: when row 7 is updated
            // with key X, only rows with key X other than 7 are counted.
            pstmt.setStatement(this.getDataBase(),
                               "select count(*) as cnt from lku where lku_type_string_key = ?" +
                               (lbUpdating ? " and lku_key != ?" : ""));
            pstmt.setString(1, this.getDataObject().getString(
                    "lku_type_string_key"));
            if (lbUpdating) {
                isLkuKey = this.getDataObject().getString("lku_key");
                pstmt.setString(2, isLkuKey);
            }
            pstmt.execute();
            tcdataset = pstmt.getDataSet();
            // cnt comes from the single aggregate row, and any value above zero means another
            // definition holds the key.
            if (tcdataset.getInt("cnt") > 0) {
                handleError("LKU_TYPE_STRING_KEY_UNIQUE_ERROR");
            }
        } catch (Exception exception) {
            logger.info("Exception has occured in tcLKUUniqueEvent: " +
                        exception.toString());
        }
    }

}
