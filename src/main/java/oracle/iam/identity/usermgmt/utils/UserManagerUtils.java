package oracle.iam.identity.usermgmt.utils;

import java.util.Collections;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Helpers of the user manager.
 */
public class UserManagerUtils {

	private UserManagerUtils() {
	}

	/**
	 * The key of the organization the user belongs to, or null when the user has none.
	 */
	public static String getUsersOrg(String userKey) {
		String orgAttr = UserManagerConstants.AttributeName.USER_ORGANIZATION.getId();
		try {
			EntityManager entityManager = Platform.getService(EntityManager.class);
			// Only the organization attribute is read.
			Entity user = entityManager.findEntity("User", userKey, Collections.singleton(orgAttr));
			// A user that is not found gives null, the same as a user without an organization.
			Object orgKey = user != null ? user.getAttribute(orgAttr) : null;
			return orgKey != null ? orgKey.toString() : null;
		} catch (Exception e) {
			// Every failure is rethrown unchecked.
			throw new SuperRuntimeException(e);
		}
	}
}
