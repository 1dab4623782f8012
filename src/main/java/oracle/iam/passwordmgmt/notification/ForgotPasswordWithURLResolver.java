/*
 * Supplies template values for a forgot-password notification by copying three entries from the
 * caller's params under the same keys.
 */
package oracle.iam.passwordmgmt.notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.notification.impl.NotificationEventResolver;
import oracle.iam.notification.vo.NotificationAttribute;

public class ForgotPasswordWithURLResolver implements
		NotificationEventResolver {
	
	public List<NotificationAttribute> getAvailableData(String eventType,
			Map<String, Object> params) throws Exception {
		// Offers no attribute list; callers get null.
		return null;
	}

	public HashMap<String, Object> getReplacedData(String eventType,Map<String, Object> params) throws Exception {
		final HashMap<String, Object> resolvedData = new HashMap<String, Object>();
		
		// Values are copied as-is, and a key missing from params is stored with a null value.
		resolvedData.put("firstName", params.get("firstName"));
		resolvedData.put("lastName", params.get("lastName"));
		resolvedData.put("urlWithLabel",params.get("urlWithLabel"));
		
		return resolvedData;
	}
}
