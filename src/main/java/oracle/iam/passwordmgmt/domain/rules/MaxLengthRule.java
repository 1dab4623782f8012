/*
 * Caps password length: constrain passes the limit to the generator's PasswordSpace, and validate
 * rejects any password longer than it.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MaxLengthRule extends PasswordRule {

	private Integer maxLength;

	public MaxLengthRule(final Integer maxLength) {
		super();
		this.maxLength = maxLength;
	}

	@Override
	public void constrain(final PasswordSpace passwordSpace) {
		passwordSpace.setMaxLength(maxLength);
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// A null password also fails, since only a non-null array can reach the early return; with
		// maxLength 16, length 16 passes and 17 throws.
		if (password != null && password.length <= maxLength) {
			return;
		}
		throw new InvalidPasswordException(
				"Password must have a maximum length of " + maxLength);
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		// Pairs a fixed description code with the limit rendered as text.
		return new PasswordRuleDescription("IAM-3053055", maxLength.toString());
	}

}
