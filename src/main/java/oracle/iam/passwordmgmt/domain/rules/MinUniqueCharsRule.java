/*
 * Requires a minimum number of distinct characters: seed asks the generator's PasswordSpace for
 * enough extra characters to close the gap, and validate counts distinct char values in a
 * candidate password.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinUniqueCharsRule extends PasswordRule {

	private Integer minUniqueChars;

	public MinUniqueCharsRule(final Integer numUniqueChars) {
		super();
		this.minUniqueChars = numUniqueChars;
	}

	@Override
	public void seed(final PasswordSpace passwordSpace) {
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int uniqueCharsCount = Utils.countUniqueChars(passwordBuffer);
		// Unlike the category rules, this request names no category; with a minimum of 5 and 3
		// distinct characters in the buffer, 2 characters are requested.
		if (uniqueCharsCount < minUniqueChars) {
			passwordSpace
					.addCharactersToBuffer(minUniqueChars - uniqueCharsCount);
		}
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// The set keeps one entry per char value and is case-sensitive; "aab" yields 2, so a
		// minimum of 3 throws.
		Set<Character> uniqueChars = new HashSet<>();
		for (int i = 0; i < password.length; i++) {
			uniqueChars.add(password[i]);
		}

		if (uniqueChars.size() < minUniqueChars) {
			throw new InvalidPasswordException("Password should contain at least "
					+ minUniqueChars + " unique character(s)");
		}
	}

	public Integer getMinUniqueChars() {
		return minUniqueChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053051", minUniqueChars.toString());
	}

}
