/*
 * Limits how often any single character may appear in a password, counting every occurrence
 * anywhere rather than consecutive runs; constrain hands the limit to the generator's
 * PasswordSpace and validate enforces it.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class MaxRepeatedCharsRule extends PasswordRule {

	private Integer maxRepeatedChars;

	public MaxRepeatedCharsRule(Integer numRepeatedChars) {
		maxRepeatedChars = numRepeatedChars;
	}

	@Override
	public void constrain(PasswordSpace passwordSpace) {
		passwordSpace.setMaxRepeatedChars(maxRepeatedChars);
	}

	@Override
	public void validate(char[] password, UserInfo userInfo)
			throws InvalidPasswordException {
		// Tallies each char value exactly, so 'a' and 'A' are separate keys.
		Map<Character, Integer> charToOccurencesMap = new HashMap<Character, Integer>();
		for (int i = 0; i < password.length; i++) {
			Integer numOccurences = charToOccurencesMap.get(password[i]);
			if (numOccurences != null) {
				charToOccurencesMap.put(password[i], ++numOccurences);
			} else {
				charToOccurencesMap.put(password[i], 1);
			}
		}

		Collection<Integer> charOccurences = charToOccurencesMap.values();
		// The isEmpty guard keeps Collections.max from throwing NoSuchElementException on an empty
		// password, which therefore passes; with a limit of 2, "aabca" gives a count of 3 for 'a'
		// and throws.
		if (!charOccurences.isEmpty() && Collections.max(charOccurences) > maxRepeatedChars) {
			throw new InvalidPasswordException(
					"Password contains more than " + maxRepeatedChars + " occurences of one or more character");
		}
	}

	public Integer getMaxRepeatedChars() {
		return maxRepeatedChars;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053044", maxRepeatedChars.toString());
	}

}
