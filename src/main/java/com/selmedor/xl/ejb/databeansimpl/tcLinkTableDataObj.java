package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcLinkDataObj;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * The plain link table object, for a link table that has no data object of its own: its row is
 * found by the values of the given key columns.
 */
public class tcLinkTableDataObj extends tcLinkDataObj {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    public tcLinkTableDataObj(String psTableName, String[] psKeyNames) {
        isTableName = psTableName;
        isKeyNames = psKeyNames;
    }

    /**
     * The table and key names are set by the constructor instead.
     */
    protected void names() {
    }

    /**
     * Sets the row's priority among the rows with the same value in psGroupColumn: 1 is the top,
     * the number of those rows (this one included) the bottom.
     */
    public void setPriority(String psPriorityColumn, String psGroupColumn, int pnPriority) {
        try {
            // A request of 1 or less needs no count, because it is clamped to 1 below without a
            // query.
            if (pnPriority > 1) {
                PreparedStatementUtil ps = new PreparedStatementUtil();
                // The bottom priority is the number of rows sharing this row's group value.
                ps.setStatement(getDataBase(), "select count(*) as cnt from " + isTableName + " where "
                        + psGroupColumn + " = ?");
                ps.setString(1, getSqlText(psGroupColumn));
                ps.execute();
                tcDataSet moDataSet = ps.getDataSet();
                // A row being inserted is not yet in the table, so it is added to the count. For
                // example, 4 stored rows plus this new one give 5, so a request for 9 becomes 5.
                int mnRows = moDataSet.getInt("cnt") + (isInserting() ? 1 : 0);
                if (pnPriority > mnRows) {
                    pnPriority = mnRows;
                }
            }
            // Zero or negative requests become 1, the top.
            setInt(psPriorityColumn, pnPriority < 1 ? 1 : pnPriority);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcLinkTableDataObj/setPriority", e.getMessage()), e);
            handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred in setPriority of the " + isTableName + " object."},
                    new String[0], e);
        }
    }
}
