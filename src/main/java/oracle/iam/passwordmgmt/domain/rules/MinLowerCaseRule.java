/*
 * Requires a minimum number of lower-case characters, counted by Utils.countLowerCaseChars for
 * both the generator's buffer and a candidate password; seed requests the shortfall from the
 * LOWERCASE category, and validate throws when a password has too few.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinLowerCaseRule extends PasswordRule {

	private Integer minLowerCaseChars;

	public MinLowerCaseRule(final Integer minLowerCaseChars) {
		super();
		this.minLowerCaseChars = minLowerCaseChars;
	}

	@Override
	public void seed(final PasswordSpace passwordSpace) {
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int numLowerCase = Utils.countLowerCaseChars(passwordBuffer);
		// Only the gap is requested, so lower-case characters already seeded by other rules count
		// toward the minimum; with a minimum of 2 and none present, 2 are requested.
		if (numLowerCase < minLowerCaseChars) {
			passwordSpace.addRandomCharsToPasswordBuffer(
					PasswordCharSet.CharacterCategory.LOWERCASE, minLowerCaseChars
							- numLowerCase);
		}
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		int numLowerCaseChars = Utils.countLowerCaseChars(password);
		// Exactly the minimum passes; one fewer throws.
		if (numLowerCaseChars < minLowerCaseChars) {
			throw new InvalidPasswordException(
					"The password should contain at least "
							+ minLowerCaseChars + " lower case character(s)");
		}
	}

	public Integer getMinLowerCaseChars() {
		return minLowerCaseChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053048", minLowerCaseChars.toString());
	}
}
