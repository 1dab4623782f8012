package oracle.iam.identity.usermgmt.impl.plugins;

import java.util.Map;

import oracle.iam.identity.exception.UserNameGenerationException;

/**
 * As FirstInitialLastNamePolicy, in upper case as the user's locale (usr_locale) writes it.
 */
public class FirstInitialLastNameLocalePolicy extends FirstInitialLastNamePolicy {

	protected String formName(Map<String, Object> requestData) throws UserNameGenerationException {
		// Upper-cased by the user's locale rules; in Turkish, i becomes İ.
		return super.formName(requestData).toUpperCase(locale(requestData));
	}
}
