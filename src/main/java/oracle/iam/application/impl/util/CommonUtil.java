package oracle.iam.application.impl.util;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.util.HashMap;

/**
 * Helpers of application onboarding.
 */
public class CommonUtil {

    /**
     * Only static helpers; no instances are made.
     */
    private CommonUtil() {
    }

    /**
     * The application instance of the given name: its key ("appKey") and the key of its IT
     * resource ("itResKey"); empty when there is no such instance.
     */
    public static HashMap<String, Object> getAppInstance(String appInstanceName) throws Exception {
        HashMap<String, Object> appInstance = new HashMap<String, Object>();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(XLDatabase.getInstance(),
            "select app_instance_key, itresource_key from app_instance where app_instance_name = ?");
        // The name is bound as a parameter, so any characters in it reach the query as data.
        psUtil.setString(1, appInstanceName);
        psUtil.execute();
        tcDataSet ds = psUtil.getDataSet();
        // When several instances share the name, only the first row returned is used.
        if (ds.getRowCount() > 0) {
            ds.goToRow(0);
            appInstance.put("appKey", ds.getLong("app_instance_key"));
            appInstance.put("itResKey", ds.getLong("itresource_key"));
        }
        return appInstance;
    }

    /**
     * True for null or for text that is empty after trimming.
     */
    public static boolean ckForNullOrBlank(String value) {
        // trim drops leading and trailing characters up to U+0020, so " \t" counts as blank.
        return value == null || value.trim().isEmpty();
    }
}
