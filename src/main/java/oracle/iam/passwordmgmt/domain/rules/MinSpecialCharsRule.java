/*
 * Requires a minimum number of special characters, counted by Utils.countSpecialChars for both the
 * generator's buffer and a candidate password; seed asks for the shortfall from the SPECIAL_CHAR
 * category, and validate throws on too few.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinSpecialCharsRule extends PasswordRule {

	private Integer minSpecialChars;

	public MinSpecialCharsRule(final Integer minSpecialChars) {
		super();
		this.minSpecialChars = minSpecialChars;
	}

	@Override
	public void seed(final PasswordSpace passwordSpace) {
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int numSpecialChars = Utils.countSpecialChars(passwordBuffer);
		// Comparing before adding keeps the requested count positive; with a minimum of 2 and one
		// special character already seeded, 1 more is requested.
		if (numSpecialChars < minSpecialChars) {
			passwordSpace.addRandomCharsToPasswordBuffer(
					PasswordCharSet.CharacterCategory.SPECIAL_CHAR, minSpecialChars
							- numSpecialChars);
		}
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		int numSpecialChars = Utils.countSpecialChars(password);
		// A password with exactly the minimum passes; with a minimum of 2, a password holding one
		// throws.
		if (numSpecialChars < minSpecialChars) {
			throw new InvalidPasswordException(
					"The password should contain at least " + minSpecialChars
							+ " special character(s)");
		}
	}

	public Integer getMinSpecialChars() {
		return minSpecialChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053050", minSpecialChars.toString());
	}

}
