package oracle.iam.ldapsync.impl.eventhandlers.user.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.platform.Platform;

/**
 * Helpers of the directory sync of users.
 */
public class LDAPUserHandlerUtil {

	/** The users every installation has; they are not synced to the directory. */
	private static final String[] OOTB_USERS = {"XELSYSADM", "OIMINTERNAL"};

	private LDAPUserHandlerUtil() {
	}

	public static List<Long> getOOTBUserKeys() throws Exception {
		UserManager users = Platform.getService(UserManager.class);
		// An empty attribute set, since only the entity id of each user is used.
		Set<String> attrs = new HashSet<String>();
		List<Long> keys = new ArrayList<Long>();
		for (String login : OOTB_USERS) {
			try {
				// A login with no user is skipped, so the list may be shorter or empty.
				keys.add(Long.valueOf(users.getDetails(UserManagerConstants.AttributeName.USER_LOGIN.getId(), login, attrs)
						.getEntityId()));
			} catch (NoSuchUserException e) {
				// not in this installation
			}
		}
		return keys;
	}
}
