package oracle.iam.identity.usermgmt.impl.plugins;

import java.util.Map;

import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;

/**
 * The user name is the first letter of the first name followed by the last name.
 */
public class FirstInitialLastNamePolicy extends BaseUserNamePolicy {

	protected String formName(Map<String, Object> requestData) throws UserNameGenerationException {
		// required never gives an empty string, so substring(0, 1) is safe. "Ann" and "Lee" give
		// "ALee".
		return required(requestData, AttributeName.FIRSTNAME).substring(0, 1) + required(requestData, AttributeName.LASTNAME);
	}
}
