package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts of statuses by their bucket (sta_bucket: Pending, Waiting, Completed, Cancelled,
 * Rejected, Suspended...), from rows holding the bucket and its count (column bkt).
 */
public class StatusBucket {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    private final Map ioCounts = new HashMap();

    /**
     * Rows whose bucket names differ only in case or surrounding blanks are summed. "Pending " 3
     * and "PENDING" 2 give PENDING 5.
     */
    public StatusBucket(tcDataProvider poDataBase, tcDataSet poBuckets) {
        try {
            for (int i = 0; i < poBuckets.getRowCount(); i++) {
                poBuckets.goToRow(i);
                String msBucket = poBuckets.getString("sta_bucket").trim().toUpperCase();
                Integer count = (Integer) ioCounts.get(msBucket);
                ioCounts.put(msBucket, Integer.valueOf((count == null ? 0 : count.intValue()) + poBuckets.getInt("bkt")));
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "StatusBucket/StatusBucket", e.getMessage()), e);
        }
    }

    /**
     * The number of statuses in a bucket (the name compared without regard to case).
     */
    public int getStatusCount(String psBucket) {
        Integer count = (Integer) ioCounts.get(psBucket.trim().toUpperCase());
        // An unknown bucket counts 0.
        return count == null ? 0 : count.intValue();
    }
}
