package com.selmedor.xl.audit.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Formatting of audited values.
 */
public class AuditUtils {

    private AuditUtils() {
    }

    /**
     * A timestamp as audit data records it, "yyyy-MM-dd HH:mm:ss.SSS"; null for null.
     */
    public static String getFormattedTimestamp(Timestamp poTimestamp) {
        if (poTimestamp == null) {
            return null;
        }
        // A new formatter on every call keeps concurrent callers apart; the default time zone
        // applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(poTimestamp);
    }
}
