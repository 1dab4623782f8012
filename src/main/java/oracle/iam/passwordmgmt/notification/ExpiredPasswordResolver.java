/*
 * Builds the substitution values for an expired-password notification by copying the user's login,
 * first, last and display names from the event parameters under the same keys. getAvailableData
 * offers no attribute list.
 */
package oracle.iam.passwordmgmt.notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.utils.Utils;
import oracle.iam.notification.impl.NotificationEventResolver;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.passwordmgmt.vo.Constants;

public class ExpiredPasswordResolver implements NotificationEventResolver {

  @Override
  public List<NotificationAttribute> getAvailableData(String eventType,
      Map<String, Object> parameters) throws Exception {
    return null;
  }

  @Override
  public HashMap<String, Object> getReplacedData(String eventType,
      Map<String, Object> parameters) throws Exception {
    final HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("userLoginId", parameters.get("userLoginId"));
    map.put("firstName", parameters.get("firstName"));
    map.put("lastName", parameters.get("lastName"));
    map.put("displayName", parameters.get("displayName"));
    // In multi-tenant mode the tenant name is added as identityDomain, and userLoginId is
    // overwritten with the "Non MT User Login" parameter, so only that value reaches the template.
    if(Utils.isMTFriendly()){
      map.put("identityDomain", parameters.get(Constants.TENANT_NAME));
      map.put("userLoginId", parameters.get("Non MT User Login"));
    }
    return map;
  }

}
