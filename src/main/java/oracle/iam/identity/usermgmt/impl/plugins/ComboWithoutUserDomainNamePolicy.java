package oracle.iam.identity.usermgmt.impl.plugins;

import java.util.Map;

import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;

/**
 * The user name is the part of the e-mail address before the @ where an address is given, else the
 * first name and the last name joined by a dot.
 */
public class ComboWithoutUserDomainNamePolicy extends BaseUserNamePolicy {

	protected String formName(Map<String, Object> requestData) throws UserNameGenerationException {
		String email = optional(requestData, AttributeName.EMAIL);
		if (email == null) {
			// Without an e-mail address, the name is first.last, and both names are required.
			return required(requestData, AttributeName.FIRSTNAME) + "." + required(requestData, AttributeName.LASTNAME);
		}
		// Only an @ after the first character splits the address; otherwise the whole text is the
		// name.
		return email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email;
	}
}
