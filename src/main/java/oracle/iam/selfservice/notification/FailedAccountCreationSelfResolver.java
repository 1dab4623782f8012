/*
 * Builds the template values for a failed self-service account creation notification, and which
 * keys it fills depends on Utils.isMTFriendly().
 */
package oracle.iam.selfservice.notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.utils.Utils;
import oracle.iam.notification.impl.NotificationEventResolver;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.passwordmgmt.vo.Constants;

public class FailedAccountCreationSelfResolver implements NotificationEventResolver {

	@Override
	public List<NotificationAttribute> getAvailableData(String templateName, Map<String, Object> params) throws Exception {
		// Offers no attribute list; callers get null.
		return null;
	}

	@Override
	public HashMap<String, Object> getReplacedData(String templateName, Map<String, Object> params) throws Exception {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// Without that mode, the login id comes from "userLoginId"; in that mode it comes from
		// "Non MT User Login" instead, and "tenantName" is also filled from Constants.TENANT_NAME.
		if(!Utils.isMTFriendly()) {	
			hashMap.put("userLoginId", params.get("userLoginId"));
		}else {
			hashMap.put("userLoginId",params.get("Non MT User Login"));
			hashMap.put("tenantName", params.get(Constants.TENANT_NAME));
		}

		return hashMap;
	}

}
