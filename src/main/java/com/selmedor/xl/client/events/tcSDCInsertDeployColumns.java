/*
 * Modifies an SDC column during deployment. A length change that crosses the 4000 boundary in
 * either direction is rejected with SDK.INVALID_LENGTH_CHANGE. Any other change runs createColumns
 * with the MODIFY operation, and failures there go to handleError as SDK.MODCOL.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.util.tcStructureUtil;

public class tcSDCInsertDeployColumns
    extends tcSDCBaseEvent {
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcSDCInsertDeployColumns() {
        this.setEventName("Deployment Insert SDC Columns.");
    }

    @Override
    protected void implementation() throws Exception {
        logger.info("============inside tcSDCInsertDeployColumns implementation============");
        // getInt gives the new length and getCurrentInt the stored one; for example, 3000 to 5000
        // or 5000 to 3000 is rejected, while 100 to 4000 goes ahead.
        if (((this.getDataObject().getInt("sdc_sql_length") > 4000) &&
             (this.getDataObject().getCurrentInt("sdc_sql_length") <= 4000)) ||
            ((this.getDataObject().getInt("sdc_sql_length") <= 4000) &&
             (this.getDataObject().getCurrentInt("sdc_sql_length") > 4000))) {
            handleError("SDK.INVALID_LENGTH_CHANGE");
        } else {
            logger.info("########length is #######" +
                        this.getDataObject().getInt("sdc_sql_length"));
            setOperation(tcStructureUtil.MODIFY);
            try {
                createColumns();
            } catch (Exception e) {
                handleError("SDK.MODCOL", e);
            }
        }

    }

}
