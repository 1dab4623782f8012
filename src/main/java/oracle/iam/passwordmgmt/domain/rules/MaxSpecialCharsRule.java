/*
 * Caps the number of special characters: constrain sets a per-category maximum for SPECIAL_CHAR in
 * the PasswordSpace used for generation, and validate counts them in a candidate password.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MaxSpecialCharsRule extends PasswordRule {

	private Integer maxSpecialChars;

	public MaxSpecialCharsRule(final Integer maxSpecialChars) {
		super();
		this.maxSpecialChars = maxSpecialChars;
	}

	@Override
	public void constrain(final PasswordSpace passwordSpace) {
		passwordSpace.setMaxOccurences(PasswordCharSet.CharacterCategory.SPECIAL_CHAR,
				maxSpecialChars);
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// What counts as special is decided by Utils.countSpecialChars; the count may equal the
		// limit, so with a limit of 2 a password holding 2 passes and one holding 3 throws.
		if (Utils.countSpecialChars(password) > maxSpecialChars) {
			throw new InvalidPasswordException(
					"Password cannot contain more than " + maxSpecialChars
							+ " special character(s)");
		}
	}

	public Integer getMaxSpecialChars() {
		return maxSpecialChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053045", maxSpecialChars.toString());
	}

}
