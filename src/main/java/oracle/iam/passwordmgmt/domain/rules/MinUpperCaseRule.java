/*
 * Requires a minimum number of upper-case characters, counted by Utils.countUpperCaseChars in both
 * steps: seed requests the shortfall from the UPPERCASE category for the generator's buffer, and
 * validate throws when a password has fewer.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinUpperCaseRule extends PasswordRule {

	private Integer minUpperCaseChars;

	public MinUpperCaseRule(final Integer minUpperCaseChars) {
		super();
		this.minUpperCaseChars = minUpperCaseChars;
	}

	@Override
	public void seed(final PasswordSpace passwordSpace) {
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int numUpperCaseChars = Utils.countUpperCaseChars(passwordBuffer);
		// Upper-case characters already seeded by other rules count toward the minimum; with a
		// minimum of 2 and one present, 1 is requested.
		if (numUpperCaseChars < minUpperCaseChars) {
			passwordSpace.addRandomCharsToPasswordBuffer(
					PasswordCharSet.CharacterCategory.UPPERCASE, minUpperCaseChars
							- numUpperCaseChars);
		}
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// Exactly the minimum passes; with a minimum of 2, a single upper-case character throws.
		if (Utils.countUpperCaseChars(password) < minUpperCaseChars) {
			throw new InvalidPasswordException(
					"Password should contain minimum " + minUpperCaseChars
							+ " uppercase character(s)");
		}
	}

	public Integer getMinUpperCase() {
		return minUpperCaseChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053052", minUpperCaseChars.toString());
	}

}
