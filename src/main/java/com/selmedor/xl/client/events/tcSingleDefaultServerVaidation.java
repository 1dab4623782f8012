/*
 * Counts the servers flagged as default (acs_default '1') under the data object's act_key. When
 * there is more than one, it sets this record's flag back to "0", saves the record and reports
 * FTRL_ACS_SingleDefaultServer. Any exception in this sequence is logged, not rethrown.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSingleDefaultServerVaidation extends tcBaseEvent {
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
    public tcSingleDefaultServerVaidation() {
        super();
        setEventName("Single Default Server Vaidation");
    }

    protected void implementation() throws Exception {
        try {
            com.selmedor.xl.dataobj.tcDataSet qDS = new com.selmedor.xl.dataobj.tcDataSet();
            qDS.setQuery(this.getDataBase(), "SELECT COUNT(*) as TotalDefaultServers FROM acs acs WHERE acs.acs_default='1' and acs.act_key=" + getDataObject().getSqlText("act_key"));
            qDS.executeQuery();
            
            // A count of one is allowed. With two defaults, the current record is reset before the
            // error is raised.
            if (qDS.getInt("TotalDefaultServers")>1) {
                getDataObject().setString("acs_default", "0");
                getDataObject().save();
                handleError("FTRL_ACS_SingleDefaultServer");
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSingleDefaultServerVaidation/implementation", e.getMessage()), e);
        }
    }
}
