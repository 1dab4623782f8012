/*
 * Enforces a minimum count from Utils.countUnicodeChars at validation only; no constrain or seed
 * is overridden, so the generator gets whatever the parent class provides for those steps.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinUnicodeCharsRule extends PasswordRule {
	private Integer minUnicodeChars;

	public MinUnicodeCharsRule(final Integer minUnicodeChars) {
		super();
		this.minUnicodeChars = minUnicodeChars;
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// With a minimum of 0, any password passes; a count equal to the minimum also passes.
		if (Utils.countUnicodeChars(password) < minUnicodeChars) {
			throw new InvalidPasswordException(
					"Password does not contain the minimum number of unicode characters required i.e. "
							+ minUnicodeChars);
		}
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053057", minUnicodeChars.toString());
	}
}
