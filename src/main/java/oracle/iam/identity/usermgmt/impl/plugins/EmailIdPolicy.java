package oracle.iam.identity.usermgmt.impl.plugins;

import java.util.Map;

import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;

/**
 * The user name is the e-mail address; a taken address gives no name.
 */
public class EmailIdPolicy extends BaseUserNamePolicy {

	protected String formName(Map<String, Object> requestData) throws UserNameGenerationException {
		// Trimmed; a blank address fails.
		return required(requestData, AttributeName.EMAIL);
	}

	protected boolean numbered() {
		// A taken address fails instead of becoming a numbered one.
		return false;
	}
}
