package oracle.iam.passwordmgmt.domain.generator;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.passwordmgmt.domain.rules.AllowedCharactersRule;
import oracle.iam.passwordmgmt.domain.rules.DisallowedCharactersRule;
import oracle.iam.passwordmgmt.domain.rules.MaxLengthRule;
import oracle.iam.passwordmgmt.domain.rules.MinAlphabetsRule;
import oracle.iam.passwordmgmt.domain.rules.MinAlphanumeralsRule;
import oracle.iam.passwordmgmt.domain.rules.MinLengthRule;
import oracle.iam.passwordmgmt.domain.rules.MinLowerCaseRule;
import oracle.iam.passwordmgmt.domain.rules.MinNumeralsRule;
import oracle.iam.passwordmgmt.domain.rules.MinUpperCaseRule;
import oracle.iam.passwordmgmt.domain.rules.PasswordRule;
import oracle.iam.passwordmgmt.domain.rules.RequiredCharsRule;
import oracle.iam.passwordmgmt.domain.rules.StartsWithAlphabetRule;

/**
 * Used to establish the total ordering between different password policy rules for password generation.
 * 
 *
 */
public class PasswordRulesPrecedenceComparator implements Comparator<PasswordRule> {

	/**
	 * Lower numbers sort first: character sets, then required characters, then lengths, then
	 * per-category minimums.
	 */
	private static final Map<Class<?>, Integer> PASSWORD_RULES_PRECEDENCE = getPasswordRulesPrecedence();

	/**
	 * Compares the precedence between the two password policy rules to ensure they are applied correctly
	 * on the password while generating them 
	 * 
	 * @param rule1 Password rule# 1 defined for the password policy
	 * @param rule2 Password rule# 2 defined for the password policy
	 * @return difference between the precedence of rule# 1 and rule# 2;
				rules with no precedence defined sort after all others
	 */
	@Override
	public int compare(PasswordRule rule1, PasswordRule rule2) {

		// Rules with no entry sort after all mapped rules and compare equal to each other.
		if ((PASSWORD_RULES_PRECEDENCE.get(rule1.getClass()) == null) || (PASSWORD_RULES_PRECEDENCE.get(rule2.getClass()) == null))
			return (PASSWORD_RULES_PRECEDENCE.get(rule1.getClass()) == null ? 1 : 0) - (PASSWORD_RULES_PRECEDENCE.get(rule2.getClass()) == null ? 1 : 0);
		// Values are small non-negative ints, so the subtraction cannot overflow; equal values
		// such as MinLength and MaxLength keep no defined order between them.
		return PASSWORD_RULES_PRECEDENCE.get(rule1.getClass()) - PASSWORD_RULES_PRECEDENCE.get(rule2.getClass());
	}

	/**
	 * All the different password policy rules that can be applied on the password while generating password
	 * 
	 * @return mapping of rule to precedence 
	 */
	private static Map<Class<?>, Integer> getPasswordRulesPrecedence() {

		Map<Class<?>, Integer> passwordRulesPrecedence = new HashMap<Class<?>, Integer>();
		passwordRulesPrecedence.put(DisallowedCharactersRule.class, 0);
		passwordRulesPrecedence.put(AllowedCharactersRule.class, 0);
		passwordRulesPrecedence.put(RequiredCharsRule.class, 1);
		passwordRulesPrecedence.put(MinLengthRule.class, 2);
		passwordRulesPrecedence.put(MaxLengthRule.class, 2);		
		passwordRulesPrecedence.put(StartsWithAlphabetRule.class, 3);
		passwordRulesPrecedence.put(MinLowerCaseRule.class, 4);
		passwordRulesPrecedence.put(MinUpperCaseRule.class, 4);
		passwordRulesPrecedence.put(MinAlphabetsRule.class, 5);
		passwordRulesPrecedence.put(MinNumeralsRule.class, 5);
		passwordRulesPrecedence.put(MinAlphanumeralsRule.class, 6);
		return passwordRulesPrecedence;
	}
}
