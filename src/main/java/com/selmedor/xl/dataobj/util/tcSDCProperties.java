package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcQueryParser;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.StringTokenizer;

/**
 * Checks of the properties of form fields (sdp rows): a property needs a name, the switch
 * properties take "true" or "false", and a lookup query must be a query the database can run
 * that reads no encrypted column.
 */
public class tcSDCProperties {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /** The properties that switch a field's behaviour on or off. */
    private static final String[] SWITCHES = {"Required", "Visible Field", "ITResource", "AccountName",
        "AccountPassword", "Entitlement", "OIAParentAttribute"};

    private final tcDataProvider ioDataBase;

    public tcSDCProperties(tcDataProvider poDataBase) {
        ioDataBase = poDataBase;
    }

    public boolean isValidPropertyName(String psName) {
        // A name of only blanks is rejected like a missing one.
        return psName != null && !psName.trim().equals("");
    }

    public boolean isValidPropertyValue(String psName, String psValue) {
        for (int i = 0; i < SWITCHES.length; i++) {
            // Property names match without regard to case. A switch needs "true" or "false" in any
            // case, with blanks around it allowed, and a null value fails.
            if (SWITCHES[i].equalsIgnoreCase(psName)) {
                return psValue != null && (psValue.trim().equalsIgnoreCase("true") || psValue.trim().equalsIgnoreCase("false"));
            }
        }
        // Properties that are not switches take any value, null included.
        return true;
    }

    /**
     * 0 for a valid lookup query, -1 for one the database cannot run, -2 for one reading an
     * encrypted column.
     */
    public int validateLookupQuery(String psQuery) {
        // Null or anything not starting with "select" counts as a query the database cannot run.
        if (psQuery == null || !psQuery.trim().toLowerCase().startsWith("select")) {
            return -1;
        }
        try {
            tcQueryParser parser = new tcQueryParser(psQuery);
            StringTokenizer columns = new StringTokenizer(parser.getSelectPortion(), ",");
            while (columns.hasMoreTokens()) {
                String column = columns.nextToken().trim();
                // Strips an alias after the first blank and then any table prefix: "t.col c" gives
                // "col".
                int space = column.indexOf(' ');
                if (space > 0) {
                    column = column.substring(0, space);
                }
                column = column.substring(column.lastIndexOf('.') + 1);
                if (tcServerProperties.isEncrypted(column)) {
                    return -2;
                }
            }
            tcDataSet ds = new tcDataSet();
            String where = parser.getWherePortion().trim();
            // The 1=2 makes the database parse and check the statement while returning no rows. An
            // existing condition is bracketed so an OR inside it stays within the brackets.
            ds.setQuery(ioDataBase, "select " + parser.getSelectPortion() + " from " + parser.getFromPortion()
                    + " where " + (where.equals("") ? "" : "(" + where + ") and ") + "1=2");
            ds.executeQuery();
            return 0;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDCProperties/validateLookupQuery", e.getMessage()), e);
            return -1;
        }
    }
}
