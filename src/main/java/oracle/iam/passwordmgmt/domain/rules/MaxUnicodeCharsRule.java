/*
 * Rejects passwords whose count from Utils.countUnicodeChars exceeds the limit; it overrides
 * neither constrain nor seed, so generation keeps whatever the parent class does for those steps.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MaxUnicodeCharsRule extends PasswordRule {

	private Integer maxUnicodeChars;

	public MaxUnicodeCharsRule(final Integer maxUnicodeChars) {
		super();
		this.maxUnicodeChars = maxUnicodeChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053058", maxUnicodeChars.toString());
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// A count equal to the limit passes; with a limit of 0, any single counted character
		// throws.
		if (Utils.countUnicodeChars(password) > maxUnicodeChars) {
			throw new InvalidPasswordException(
					"Password contains more unicode characters than the maximum allowerd i.e. "
							+ maxUnicodeChars);
		}
	}

}
