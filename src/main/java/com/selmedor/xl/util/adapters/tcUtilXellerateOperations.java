package com.selmedor.xl.util.adapters;

import java.util.HashMap;
import java.util.Map;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

/**
 * Operations on the data of the running system for adapters and connectors.
 */
public class tcUtilXellerateOperations {

    private static final String COLUMN_VALUE_SEPARATOR = "||";
    private static final String COLUMN_VALUE_PAIR_SEPARATOR = "|||";

    private tcUtilXellerateOperations() {
    }

    /**
     * The values of a deleted child form row, by column name, as the child table change scheduled
     * for the task saved them (osi_child_old_value: "name||value|||name||value|||..."). Empty when
     * the task of the process instance holds no old values of that child form.
     */
    public static Map<String, String> getDeletedProcessFormChildData(tcDataProvider poDataProvider,
            long plChildFormDefKey, long plProcessInstanceKey, int piTaskInstanceKey) throws Exception {
        Map<String, String> moValues = new HashMap<String, String>();
        PreparedStatementUtil moStatement = new PreparedStatementUtil();
        moStatement.setStatement(poDataProvider,
                "select osi.osi_child_old_value from osi osi, mil mil, sdk sdk"
                + " where osi.sch_key=? and osi.orc_key=? and mil.mil_key=osi.mil_key"
                + " and sdk.sdk_key=? and upper(mil.mil_child_table_name)=upper(sdk.sdk_name)");
        // Bound in the order of the three ? marks: task instance, process instance, child form
        // definition.
        moStatement.setLong(1, piTaskInstanceKey);
        moStatement.setLong(2, plProcessInstanceKey);
        moStatement.setLong(3, plChildFormDefKey);
        moStatement.execute();
        tcDataSet moDataSet = moStatement.getDataSet();
        // When no row matches, the result is an empty map.
        if (moDataSet.isEmpty()) {
            return moValues;
        }
        String msOldValue = moDataSet.getString("osi_child_old_value");
        // Splits on the triple bar first. "NAME||Ann|||AGE||30" gives the pairs NAME||Ann and
        // AGE||30.
        for (String msPair : msOldValue.split("\\|\\|\\|")) {
            int i = msPair.indexOf(COLUMN_VALUE_SEPARATOR);
            // A pair needs a non-empty name, and pairs without "||" are dropped. The value is
            // everything after the first "||".
            if (i > 0) {
                moValues.put(msPair.substring(0, i), msPair.substring(i + COLUMN_VALUE_SEPARATOR.length()));
            }
        }
        return moValues;
    }
}
