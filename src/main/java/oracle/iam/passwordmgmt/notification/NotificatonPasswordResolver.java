/*
 * Builds the substitution values for a notification that carries a user's password, returning
 * login, password and name fields read from the event parameters. The login goes under the key
 * userLogin, not userLoginId. In multi-tenant mode the tenant name is added under the key
 * tenantName.
 */
package oracle.iam.passwordmgmt.notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.utils.Utils;
import oracle.iam.notification.impl.NotificationEventResolver;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.passwordmgmt.vo.Constants;

public class NotificatonPasswordResolver implements NotificationEventResolver {

  @Override
  public List<NotificationAttribute> getAvailableData(String eventType,
      Map<String, Object> parameters) throws Exception {
    return null;
  }

  @Override
  public HashMap<String, Object> getReplacedData(String eventType,
      Map<String, Object> parameters) throws Exception {
    final HashMap<String, Object> map = new HashMap<String, Object>();
    String password = null;
    // The multi-tenant branch takes the login from "Non MT User Login" in place of userLoginId.
    if ( ! Utils.isMTFriendly())
      map.put("userLogin", parameters.get("userLoginId"));
    else {
      map.put("userLogin", parameters.get("Non MT User Login"));
      map.put("tenantName",parameters.get(Constants.TENANT_NAME));
    }
    // The password may arrive as a String or a char[], and both become a String. A null or absent
    // password falls to the char[] branch, where String.valueOf throws NullPointerException. Any
    // other type throws ClassCastException.
    if (parameters.get("password") instanceof String) {
        map.put("password", parameters.get("password"));
    }
    else {
        password = String.valueOf((char[])parameters.get("password"));
        map.put("password", password);
    }
    map.put("firstName", parameters.get("firstName"));
    map.put("lastName", parameters.get("lastName"));
    map.put("displayName", parameters.get("displayName"));
    return map;
  }

}
