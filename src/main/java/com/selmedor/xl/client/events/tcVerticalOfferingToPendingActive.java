/*
 * Handles accounts whose act_cust_type is "Vertical Offering", compared ignoring case. It counts
 * orc rows where orc_tos_instance_key equals the account name and act_key equals the account key.
 * When exactly one row exists, it sets the account status to "Pending Active" and saves it. Any
 * exception is logged and swallowed, so the triggering operation carries on.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcVerticalOfferingToPendingActive extends tcBaseEvent {
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
    public tcVerticalOfferingToPendingActive() {
        super();
        setEventName("Set Vertical Offering To Pending Active");
    }

    protected void implementation() throws Exception {
        if (getDataObject().getString("act_cust_type").equalsIgnoreCase("Vertical Offering")){
            String actKey = getDataObject().getString("act_key");
            String actName = getDataObject().getString("act_name");
            com.selmedor.xl.dataobj.PreparedStatementUtil pstmt = new com.selmedor.xl.dataobj.PreparedStatementUtil();
            String strQuery = "";
            com.selmedor.xl.dataobj.tcDataSet qDS = new com.selmedor.xl.dataobj.tcDataSet();
            try {
                // get the count of Vertical Offering Orchestrations belong to this account
                strQuery = "SELECT COUNT(*) as Total FROM orc WHERE orc_tos_instance_key=? AND act_key=?";
                pstmt.setStatement(getDataBase(),strQuery);
                pstmt.setString(1, actName);
                // parseInt throws if act_key is not numeric. That lands in the catch and is only
                // logged.
                pstmt.setInt(2, Integer.parseInt(actKey));
                pstmt.execute(tcDataProvider.DEFAULT);
                qDS = pstmt.getDataSet();
                // Zero matching rows, or two or more, leave the status unchanged. Only a count of
                // exactly one moves it.
                if (qDS.getInt("Total")==1) {
                    // The account is loaded by key with the data object's current row version, and
                    // its errors are routed to the data object while it saves.
                    com.selmedor.xl.dataobj.tcACT act = new com.selmedor.xl.dataobj.tcACT(getDataObject(), actKey, getDataObject().getByteArray("act_rowver"));
                    act.addErrorReceiver(getDataObject());
                    act.setString("act_status", "Pending Active");
                    act.save();
                    act.removeErrorReceiver(getDataObject());
                }
            } catch (Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcVerticalOfferingToPendingActive/implementation", e.getMessage()), e);
            }
        }
    }
}
