package oracle.iam.notification.provider;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.notification.exception.NotificationProviderException;

/**
 * Base of the providers: the sending user, and the reading of an IT resource's parameters.
 */
public abstract class NotificationProviderBase implements NotificationProvider {

    /**
     * The resource is matched by its exact name, and soft-deleted parameter values are left out.
     */
    private static final String IT_RESOURCE_VALUES = "SELECT spd.spd_field_name, svp.svp_field_value FROM svr svr, svp svp, spd spd"
            + " WHERE svr.svr_name=? AND svp.svr_key=svr.svr_key AND spd.spd_key=svp.spd_key AND svp.svp_is_soft_delete IS NULL";

    /**
     * Login of the user the notification is sent for.
     */
    protected String sender;

    @Override
    public abstract String getName();

    @Override
    public abstract void sendNotification(Payload payload);

    @Override
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Providers without settings of their own have none.
     */
    @Override
    public HashMap<String, Object> getProviderConfigurations() throws NotificationProviderException {
        // Each call returns a new map, so a caller may change it.
        return new HashMap<String, Object>();
    }

    /**
     * The values of the named parameters of the IT resource; parameters it lacks are left out, and
     * a failed read is logged and gives no values.
     */
    protected Map<String, String> getITResourceValues(String itResourceName, Set<String> parameterNames) {
        Map<String, String> values = new HashMap<String, String>();
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(XLDatabase.getInstance(), IT_RESOURCE_VALUES);
            statement.setString(1, itResourceName);
            statement.execute();
            tcDataSet rows = statement.getDataSet();
            // Every parameter of the resource is read and filtered here. If a name comes twice,
            // the last row's value is kept.
            for (int i = 0; i < rows.getRowCount(); i++) {
                rows.goToRow(i);
                String name = rows.getString("spd_field_name");
                if (parameterNames.contains(name)) {
                    values.put(name, rows.getString("svp_field_value"));
                }
            }
        } catch (Exception e) {
            // The error is not rethrown. Values read before the failure stay in the returned map.
            __.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
        return values;
    }
}
