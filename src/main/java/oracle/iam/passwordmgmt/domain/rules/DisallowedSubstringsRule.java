/*
 * Rejects a password that contains any of the listed substrings, and during generation shuffles a
 * candidate character list that contains one.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;
import java.util.Set;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.CharArray;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class DisallowedSubstringsRule extends PasswordRule {

	private Set<String> disallowedSubstrings;

	public DisallowedSubstringsRule(Set<String> disallowedSubstrings) {
		this.disallowedSubstrings = disallowedSubstrings;
	}

	@Override
	public void validate(char[] password, UserInfo userInfo)
			throws InvalidPasswordException {
		CharArray passwordArray = new CharArray(password);
		for (String disallowedSubstring : disallowedSubstrings) {
			// Each substring is wrapped in a CharArray, so the search runs on characters without
			// building a String from the password.
			if (passwordArray.contains(new CharArray(disallowedSubstring
					.toCharArray())))
				throw new InvalidPasswordException(
						"Password contains the disallowed substring \""
								+ disallowedSubstring + "\"");
		}
	}

	@Override
	public void reorder(List<Character> passwordCharList) {
		// Reuses validate on the candidate with null userInfo; on a match the list is passed to
		// Utils.shufflePassword once, with no second check.
		char[] password = Utils.toCharArray(passwordCharList);
		try {
			validate(password, null);
		} catch (InvalidPasswordException severalRulesConflictingOnCharacterReordering) {
			// Shuffle the password when it contains a disallowed substring.
			Utils.shufflePassword(passwordCharList);
		}
	}

	@Override
	public PasswordRuleDescription getDescription() {
		// The description lists the disallowed substrings as a single string.
		return new PasswordRuleDescription("IAM-3053043",
				Utils.getStringSetAsString(disallowedSubstrings));
	}
}
