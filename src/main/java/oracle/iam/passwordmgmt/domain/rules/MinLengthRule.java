/*
 * Sets a length floor: constrain passes the minimum to the generator's PasswordSpace, and validate
 * rejects shorter passwords.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinLengthRule extends PasswordRule {

	private Integer minLength;

	public MinLengthRule(final Integer minLength) {
		super();
		this.minLength = minLength;
	}

	@Override
	public void constrain(final PasswordSpace passwordSpace) {
		passwordSpace.setMinLength(minLength);
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// A null password also fails, since only a non-null array can reach the early return; with
		// minLength 8, length 8 passes and 7 throws.
		if (password != null && password.length >= minLength) {
			return;
		}
		throw new InvalidPasswordException(
				"Password must have a minimum length of " + minLength);
	}

	public Integer getMinLength() {
		return minLength;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		// Pairs a fixed description code with the minimum rendered as text.
		return new PasswordRuleDescription("IAM-3053056", minLength.toString());
	}

}
