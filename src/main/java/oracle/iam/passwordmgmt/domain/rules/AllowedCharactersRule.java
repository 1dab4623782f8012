/*
 * Whitelist rule: generation draws only from the allowed characters, and validation rejects a
 * password at its first character outside the set.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class AllowedCharactersRule extends PasswordRule {

	private LinkedHashSet<Character> allowedChars;

	public AllowedCharactersRule(LinkedHashSet<Character> allowedChars) {
		this.allowedChars = allowedChars;
	}

	@Override
	public void constrain(PasswordSpace passwordSpace) {
		// Replaces the password space's character pool outright rather than narrowing it, so the
		// set must hold every character the generator may use.
		passwordSpace.setPasswordCharacters(allowedChars);
	}

	@Override
	public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {
		// An empty password passes, since no character is checked.
		for (char character : password) {
			if (!allowedChars.contains(character))
				throw new InvalidPasswordException("Password contains an invalid character '"
						+ character + "'");
		}
	}

	public Set<Character> getAllowedChars() {
		return allowedChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053040", Utils.getAsString(allowedChars));
	}
}
