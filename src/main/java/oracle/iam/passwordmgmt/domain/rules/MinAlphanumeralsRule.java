/*
 * Requires a minimum number of alphanumeric characters, counted by Utils.countAlphanumerals: seed
 * requests the shortfall from the ALPHANUMERALS category for the generator's buffer, and validate
 * checks a candidate password against the same minimum.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinAlphanumeralsRule extends PasswordRule {

	private Integer minAlphanumerals;

	public MinAlphanumeralsRule(final Integer minAlphaNumerals) {
		this.minAlphanumerals = minAlphaNumerals;
	}

	@Override
	public void seed(final PasswordSpace passwordSpace) {
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int alphaNumericCount = Utils.countAlphanumerals(passwordBuffer);
		// Characters already placed in the buffer by earlier seeds count toward the minimum, so
		// with a minimum of 4 and 3 present, only one more is requested.
		if (alphaNumericCount < minAlphanumerals) {
			passwordSpace.addRandomCharsToPasswordBuffer(PasswordCharSet.CharacterCategory.ALPHANUMERALS, minAlphanumerals - alphaNumericCount);
		}
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		int numAlphaNumerals = Utils.countAlphanumerals(password);
		// A count equal to the minimum passes; with a minimum of 4, three alphanumerics throw.
		if (numAlphaNumerals < minAlphanumerals) {
			throw new InvalidPasswordException("Password must contain at least "
					+ minAlphanumerals + " alphanumeric character(s)");
		}
	}

	public Integer getMinAlphaNumerals() {
		return minAlphanumerals;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053047", minAlphanumerals.toString());
	}

}
