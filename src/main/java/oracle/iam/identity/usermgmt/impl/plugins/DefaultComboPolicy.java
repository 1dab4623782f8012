package oracle.iam.identity.usermgmt.impl.plugins;

import java.util.Map;

import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;

/**
 * The user name is the e-mail address where one is given, else the first name and the last name
 * joined by a dot.
 */
public class DefaultComboPolicy extends BaseUserNamePolicy {

	/**
	 * The two policies the choice delegates to; each instance has its own.
	 */
	private final BaseUserNamePolicy email = new EmailIdPolicy();

	private final BaseUserNamePolicy names = new FirstNameLastNamePolicy();

	protected String formName(Map<String, Object> requestData) throws UserNameGenerationException {
		// Formed by the same delegate that getUserName and isGivenUserNameValid pick.
		return (hasEmail(requestData) ? email : names).formName(requestData);
	}

	public String getUserName(Map<String, Object> requestData) throws UserNameGenerationException {
		// Delegated rather than inherited: the inherited method would use this class's numbered()
		// and so number e-mail addresses.
		return (hasEmail(requestData) ? email : names).getUserName(requestData);
	}

	public boolean isGivenUserNameValid(String userName, Map<String, Object> requestData) {
		return (hasEmail(requestData) ? email : names).isGivenUserNameValid(userName, requestData);
	}

	private static boolean hasEmail(Map<String, Object> requestData) {
		// A blank e-mail counts as none, so the names policy is used.
		return optional(requestData, AttributeName.EMAIL) != null;
	}
}
