package oracle.iam.identity.usermgmt.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager.USERDETAILS;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.userpreferences.UserDetailsProvider;

/**
 * The user-details plug-in: the details of the user with the login (logins are kept in upper
 * case), read through the user manager: the key (also as HASHKEY), the e-mail address, and the
 * preferred locale and time zone as stored (null when not set).
 */
public class UserDetailsProviderImpl implements UserDetailsProvider {

	/**
	 * The time zone has no AttributeName, so it is named by its attribute name here.
	 */
	private static final String TIMEZONE = "usr_timezone";

	public Map getUserDetails(String userLogin) {
		Set<String> attrs = new HashSet<String>();
		attrs.add(AttributeName.EMAIL.getId());
		attrs.add(AttributeName.LOCALE.getId());
		attrs.add(TIMEZONE);
		User user;
		try {
			// Logins are kept in upper case, so a login in any case finds the user; an unknown
			// login fails here too.
			user = Platform.getService(UserManagerInternal.class).getDetails(userLogin.toUpperCase(), attrs, true);
		} catch (Exception e) {
			throw new SuperRuntimeException("Details of user " + userLogin + " could not be read", e);
		}
		Map<String, Object> details = new HashMap<String, Object>();
		// KEY and HASHKEY carry the same user key.
		details.put(USERDETAILS.KEY.getKey(), user.getId());
		details.put(USERDETAILS.HASHKEY.getKey(), user.getId());
		details.put(USERDETAILS.EMAIL.getKey(), user.getEmail());
		details.put(USERDETAILS.LOCALE.getKey(), user.getLocale());
		details.put(USERDETAILS.TIMEZONE.getKey(), user.getAttribute(TIMEZONE));
		return details;
	}
}
