/*
 * Adds the physical database column for a newly inserted SDC definition. It reads the owning
 * table's sdk_name and sdk_schema by sdk_key and returns early if a column named sdc_name already
 * exists there. Otherwise, on insert only, it sets the ADD operation and hands the work to
 * createColumns in tcSDCBaseEvent.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcStructureUtil;

public class tcSDCAddColumns
    extends tcSDCBaseEvent {
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcSDCAddColumns() {

        this.setEventName("Adding Columns to SDC.");
    }

    @Override
    protected void implementation() throws Exception {
        tcDataSet moData = new tcDataSet();
        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        pstmt.setStatement(this.getDataBase(),
                           "select sdk_name, sdk_schema from sdk where sdk_key=?");
        pstmt.setString(1, this.getDataObject().getString("sdk_key"));
        pstmt.execute();
        moData = pstmt.getDataSet();

        String msColumnName = this.getDataObject().getString("sdc_name");
        // An existing column ends the event before any operation is set, so no ADD statement is
        // built for it.
        if (tcStructureUtil.isExistingColumn(this.getDataBase(),
                                             moData.getString("sdk_schema"),
                                             moData.getString("sdk_name"),
                                             msColumnName)) {
            return;
        }

        if (this.getDataObject().isInserting()) {
            // setOperation must come before createColumns, which reads the operation to choose the
            // table flags and build the statements.
            setOperation(tcStructureUtil.ADD);
            try {
                createColumns();
            } catch (Exception e) {
                // The root cause's text is preferred for the error; when there is no cause, the
                // exception's own text is used.
                String cause = e.getCause() != null ? e.getCause().toString() : e.toString();
                handleError("SDK.ADDCOL", new String[] { cause }, new String[] {e.getMessage()}, e);
            }
        }
    }

}
