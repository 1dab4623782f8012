/*
 * Supplies the replacement values for a notification event: a user login, a tenant name in
 * MT-friendly mode, and the password as a String. getAvailableData returns null, so no attributes
 * are listed.
 */
package oracle.iam.selfservice.notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.utils.Utils;
import oracle.iam.notification.impl.NotificationEventResolver;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.passwordmgmt.vo.Constants;

public class FailedAccountCreationResolver implements NotificationEventResolver {

    @Override
    public List<NotificationAttribute> getAvailableData(String eventType, Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public HashMap<String, Object> getReplacedData(String eventType, Map<String, Object> params) throws Exception {
        HashMap<String, Object> returnData = new HashMap<String, Object>();

        // In MT-friendly mode the login comes from the "Non MT User Login" parameter and
        // tenantName is added; otherwise only userLoginId is copied.
        if(Utils.isMTFriendly()){
            returnData.put("userLoginId", params.get("Non MT User Login"));
            returnData.put("tenantName", params.get(Constants.TENANT_NAME));
        } else{
            returnData.put("userLoginId", params.get("userLoginId"));
        }

        // The password may arrive as a String or a char[]. Any other type fails the cast, so
        // callers must pass one of these two.
        if (params.get("password") instanceof String) {
            returnData.put("password", params.get("password"));
        } else {
            char[] pwdChars = (char[]) params.get("password");
            returnData.put("password", String.valueOf(pwdChars));
        }
        return returnData;
    }
}
