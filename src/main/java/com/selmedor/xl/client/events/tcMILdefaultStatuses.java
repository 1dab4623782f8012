/*
 * Grants default status rights on a saved tcMIL object to two user groups. When
 * isCreateDefaultStatuses is set, implementation looks up each group's ugp_key by name. For each
 * of eight status codes it then looks up the sta_key and saves a tcMSG row that links mil_key,
 * sta_key and ugp_key. Two groups times eight statuses gives sixteen saved rows per run. One try
 * block wraps both loops, so any exception stops the remaining saves and is logged rather than
 * thrown.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcMIL;
import com.selmedor.xl.dataobj.tcMSG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcMILdefaultStatuses
    extends com.selmedor.xl.client.events.tcBaseEvent {
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");


    public tcMILdefaultStatuses() {
        this.setEventName("Assigning major statuses (P,PX,W,C,R,S,UC,X,PX) " +
                          "to System Administrators group.");
    }

    @Override
    protected void implementation() throws Exception {
        // Only a tcMIL data object carries the default-status flag, so for any other object type
        // the event does nothing.
        if (this.getDataObject() instanceof tcMIL) {
            tcMIL moMil = (tcMIL)this.getDataObject();
            if (moMil.isCreateDefaultStatuses()) {
                // Groups are matched on the exact ugp_name text, and statuses on the exact
                // sta_status code.
                String maGroups[] = {
                                    "SYSTEM ADMINISTRATORS", "ALL USERS"};
                String aStat[] = {
                                 "P", "PX", "W", "C", "R", "S", "UC", "X"};

                try {
                    for (int j = 0; j < maGroups.length; j++) {
                        String sMilKey = moMil.getString("mil_key");
                        tcDataSet tcdataset = new tcDataSet();
                        PreparedStatementUtil pstmt = new PreparedStatementUtil();
                        String strQuery =
                            "select ugp_key, ugp_name from ugp where ugp_name = ?";
                        pstmt.setStatement(getDatabase(), strQuery);
                        pstmt.setString(1, maGroups[j]);
                        pstmt.execute(tcDataProvider.DEFAULT);
                        tcdataset = pstmt.getDataSet();
                        String psGrpKey = tcdataset.getString("ugp_key").trim();

                        // The status lookup sits inside the group loop, so each sta_key is queried
                        // once per group, twice in total.
                        for (int i = 0; i < aStat.length; i++) {
                            tcDataSet tcdataset1 = new tcDataSet();
                            pstmt = new PreparedStatementUtil();
                            pstmt.setStatement(this.getDataBase(),
                                               "select sta_key, sta_status from sta where sta_status = ?");
                            pstmt.setString(1, aStat[i]);
                            pstmt.execute();
                            tcdataset1 = pstmt.getDataSet();
                            String psStaKey = tcdataset1.getString("sta_key")
                                              .trim();
                            // The parent tcMIL and the three keys go to the constructor, and the
                            // same keys are set again as fields before save writes the row.
                            tcMSG tcmsg = new tcMSG(moMil, sMilKey, psStaKey,
                                                    psGrpKey, new byte[0]);
                            tcmsg.setString("mil_key", sMilKey);
                            tcmsg.setString("sta_key", psStaKey);
                            tcmsg.setString("ugp_key", psGrpKey);
                            tcmsg.save();
                        }
                        // Logged once per group, after all eight of its statuses have been saved.
                        logger.info("\n\n * * * Assigning the major statuses " +
                                    "(P, PX, W, C, R, S, UC, X) --  done! * * * \n\n");
                    }
                } catch (Exception exception) {
                    // The log records the method name and the exception's message and stack, and
                    // the exception is not rethrown, so implementation returns normally even if
                    // only some rows were saved.
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "tcMILdefaultStatuses/implementation",
                            exception.getMessage()), exception);
                }
            }
        }
    }
}
