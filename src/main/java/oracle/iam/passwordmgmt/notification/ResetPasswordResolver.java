/*
 * Builds the substitution values for a reset-password notification, including a combined userName,
 * the login, the name fields and the new password taken as a String or a char[].
 */
package oracle.iam.passwordmgmt.notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.utils.Utils;
import oracle.iam.notification.impl.NotificationEventResolver;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.passwordmgmt.vo.Constants;

public class ResetPasswordResolver implements NotificationEventResolver {

  @Override
  public List<NotificationAttribute> getAvailableData(
      String templateName, Map<String, Object> attrs) throws Exception {
    return null;
  }

  @Override
  public HashMap<String, Object> getReplacedData(String templateName,
      Map<String, Object> parameters) throws Exception {

    final HashMap<String, Object> hash = new HashMap<String, Object>();
    // A non-String firstName throws ClassCastException here.
    String firstName = (String) parameters.get("firstName");
    // A missing first name becomes empty, so it is not printed as "null". For example, null and
    // "Smith" give userName " Smith". A null lastName is still printed as "null".
    if (firstName == null) {
       firstName = "";
    }
    hash.put("userName",
        firstName + " " +
        parameters.get("lastName"));
    hash.put("userLoginId", parameters.get("userLoginId"));
    hash.put("firstName", firstName);
    hash.put("lastName", parameters.get("lastName"));

    String password = null;
    // The password is handled as in the other password resolver: a String is copied as is, and a
    // char[] is turned into a String. A null password throws NullPointerException inside
    // String.valueOf.
    if (parameters.get("password") instanceof String) {
        hash.put("password", parameters.get("password"));
    }
    else {
        password = String.valueOf((char[])parameters.get("password"));
        hash.put("password", password);
    }
    hash.put("displayName",
        parameters.get("displayName"));
    // This block runs after the earlier puts, so in multi-tenant mode the "Non MT User Login"
    // value replaces userLoginId. identityDomain is added with the tenant name.
    if(Utils.isMTFriendly()){
      hash.put("userLoginId", parameters.get("Non MT User Login"));
      hash.put("identityDomain", parameters.get(Constants.TENANT_NAME));
    }

    return hash;
  }

}
