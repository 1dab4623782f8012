/*
 * Requires a minimum number of letters: seed tops up the generator's shared buffer with letters,
 * and validate checks a finished password with the same counter.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MinAlphabetsRule extends PasswordRule {

	private Integer minAlphabets;

	public MinAlphabetsRule(final Integer minAlphabets) {
		super();
		this.minAlphabets = minAlphabets;
	}

	@Override
	public void seed(final PasswordSpace passwordSpace) {
		// The buffer may already hold characters from earlier seeds, so only the shortfall is
		// requested; with a minimum of 3 and one letter present, 2 ALPHABETS characters are asked
		// for.
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int numAlphabets = alphabetsCount(passwordBuffer);
		if (numAlphabets < minAlphabets) {
			passwordSpace.addRandomCharsToPasswordBuffer(
					PasswordCharSet.CharacterCategory.ALPHABETS, minAlphabets - numAlphabets);
		}
	}

	/**
	 * Uses Character.isLetter, so letters beyond ASCII also count; an empty list gives 0.
	 */
	private int alphabetsCount(final List<Character> charList) {
		int alphaCount = 0;
		for (Character character : charList) {
			if (Character.isLetter(character)) {
				alphaCount++;
			}
		}
		return alphaCount;
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		// Converts the array to a Character list so that seed and validate share one counting
		// rule.
		int numAlphabets = alphabetsCount(Utils.toCharacterList(password));
		if (numAlphabets < minAlphabets) {
			throw new InvalidPasswordException("Min Number of Alphabets Required:"
					+ minAlphabets);
		}
	}

	public Integer getMinAlphabets() {
		return minAlphabets;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053046", minAlphabets.toString());
	}

}
