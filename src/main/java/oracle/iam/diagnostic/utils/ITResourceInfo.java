package oracle.iam.diagnostic.utils;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;

import java.util.logging.Level;

import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;

/**
 * Looks up the reservation container of a named IT resource. The result is held per call, so a
 * value found on one call is never returned by a later call.
 */
public class ITResourceInfo {
    private static final String className = "ITResourceInfo";

    public static String getUserReservationContainer(String itResName) {
        String methodName = "getUserReservationContainer";
        String reservedEntityContainer = null;
        PreparedStatementUtil pstmnt = new PreparedStatementUtil();
        String msQuery = LDAPSyncUtil.getQuery("GET_ITRES_INSTANCE_PARAM_VALUES");
        pstmnt.setStatement(LDAPSyncUtil.getDatabase(), msQuery);
        pstmnt.setString(1, itResName);
        try {
            pstmnt.execute();
            tcDataSet moDataSet = pstmnt.getDataSet();
            for (int i = 0; i < moDataSet.getRowCount(); i++) {
                moDataSet.goToRow(i);
                // Rows with a null or empty value are skipped before the name check, so a blank
                // parameter never overwrites an earlier value.
                if (moDataSet.getString("svp_field_value") == null || moDataSet.getString("svp_field_value").equals(""))
                    continue;
                if (moDataSet.getString("spd_field_name").equals("User Reservation Container")) {
                    reservedEntityContainer = moDataSet.getString("svp_field_value");
                }

                // Returns as soon as the container value for this resource is non-empty.
                if (reservedEntityContainer != null && !reservedEntityContainer.isEmpty()) {
                    System.out.println("User Reservation Container: " + reservedEntityContainer);
                    return reservedEntityContainer;
                }
            }
        } catch (Exception e) {
            // Query failures are logged only, and the caller gets whatever this call had
            // already found, which may be null.
            __.LOGGER.logp(Level.SEVERE, className, methodName, e.getMessage());
        }
        return reservedEntityContainer;
    }
}
