/*
 * Requires a minimum number of numerals, counted by Utils.countNumerals: seed requests any
 * shortfall from the NUMERALS category for the generator's shared buffer, and validate checks a
 * candidate password.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinNumeralsRule extends PasswordRule {

	private Integer minNumerals;

	public MinNumeralsRule(final Integer minNumerals) {
		super();
		this.minNumerals = minNumerals;
	}

	@Override
	public void seed(final PasswordSpace passwordSpace) {
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int numeralsCount = Utils.countNumerals(passwordBuffer);
		// Numerals already in the buffer are counted first, so with a minimum of 3 and one
		// present, 2 are requested; when the buffer already meets the minimum, nothing is added.
		if (numeralsCount < minNumerals) {
			passwordSpace.addRandomCharsToPasswordBuffer(
					PasswordCharSet.CharacterCategory.NUMERALS, minNumerals - numeralsCount);
		}
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		int numNumerals = Utils.countNumerals(password);
		// A count equal to the minimum passes.
		if (numNumerals < minNumerals) {
			throw new InvalidPasswordException("Password should contain at least "
					+ minNumerals + " numeral(s)");
		}
	}

	public Integer getMinNumerals() {
		return minNumerals;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053049", minNumerals.toString());
	}

}
