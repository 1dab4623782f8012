/*
 * When act_cust_type is exactly "Vertical Off", this counts the accounts with the same type,
 * parent_key and act_name. If any exist, it reports VerticalOfferingUniquenessVaidationError.
 * Exceptions raised in the check are logged, not rethrown.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcVerticalOfferingUniquenessVaidation extends tcBaseEvent {
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
    public tcVerticalOfferingUniquenessVaidation() {
        super();
        setEventName("Vertical Offering Uniqueness Vaidation");
    }

    protected void implementation() throws Exception {
        try {
            String custType = getDataObject().getString("act_cust_type");
            // The match is exact and case-sensitive, so any other type value skips the query
            // entirely.
            if (custType.equals("Vertical Off")) {
                com.selmedor.xl.dataobj.PreparedStatementUtil pstmt = new com.selmedor.xl.dataobj.PreparedStatementUtil();
                String strQuery = "";
                com.selmedor.xl.dataobj.tcDataSet qDS = new com.selmedor.xl.dataobj.tcDataSet();
                strQuery = "SELECT COUNT(*) as Total FROM act WHERE act_cust_type=? AND parent_key=? AND act_name=? ";
                pstmt.setStatement(getDataBase(),strQuery);
                pstmt.setString(1, custType);
                pstmt.setInt(2, getDataObject().getInt("parent_key"));
                pstmt.setString(3, getDataObject().getSqlText("act_name"));
                pstmt.execute(tcDataProvider.DEFAULT);
                qDS = pstmt.getDataSet();
                
                // Any count above zero fails. That includes a stored row for this same account, if
                // one already exists with these values.
                if (qDS.getInt("Total")>0){
                    handleError("VerticalOfferingUniquenessVaidationError");
                }
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcVerticalOfferingUniquenessVaidation/implementation", e.getMessage()), e);
        }
    }
}
