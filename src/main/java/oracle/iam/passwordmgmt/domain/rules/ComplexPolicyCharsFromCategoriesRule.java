/*
 * Complexity rule that requires characters from at least three of five categories, with each
 * category tested by a one-character minimum rule held in a static list. Validation counts how
 * many of those rules throw and subtracts that count from the list size. Seeding puts one
 * character from each of three categories into the password space.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class ComplexPolicyCharsFromCategoriesRule extends PasswordRule {
    /**
     * Static fields initialize in source order, so this list must stay above NUM_CHAR_CATEGORIES,
     * which reads its size.
     */
    private static final List<PasswordRule> CHARACTER_CATEGORY_RULES = getCharacterCategoryRules();
    private static final Integer NUM_CHAR_CATEGORIES = CHARACTER_CATEGORY_RULES.size();
    private static final int MIN_CHAR_CATEGORIES = 3;

    /**
     * To get all the rules under one category
     * @return
     */
    public static List<PasswordRule> getCharacterCategoryRules() {
        List<PasswordRule> passwordRules = new ArrayList<PasswordRule>();
        passwordRules.add(new MinUpperCaseRule(1));
        passwordRules.add(new MinLowerCaseRule(1));
        passwordRules.add(new MinNumeralsRule(1));
        passwordRules.add(new MinSpecialCharsRule(1));
        passwordRules.add(new MinUnicodeCharsRule(1));
        return passwordRules;
    }

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053065", null);
    }

    /**Validates if password contains category of characters such as
     * English Uppercase characters (A-Z)
     * English Lowercase characters (a-z)
     * Base 10 digits (0-9)
     * Non-alphanumeric (For example: !, $, #, or %)
     * Unicode characters
     * @param password
     * @param userInfo
     * @throws InvalidPasswordException
     */
    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {
    	int numCategoriesNotFound = 0;
        for (PasswordRule passwordRule : CHARACTER_CATEGORY_RULES) {
            try {
                // Any InvalidPasswordException from a category rule counts as one missing
                // category, and its message is dropped.
                passwordRule.validate(password, null);
            } catch (InvalidPasswordException e) {
                numCategoriesNotFound++;
            }
        }
        // If two of the five rules throw, 5 - 2 = 3 categories are found and the password passes;
        // a third failure leaves 2, and the password is rejected.
        int numCategoriesFound = NUM_CHAR_CATEGORIES - numCategoriesNotFound;
        if (numCategoriesFound < MIN_CHAR_CATEGORIES) {
            throw new InvalidPasswordException("Password should contain characters from at least 3 of the following 5 categories :English Uppercase characters [A-Z],English Lowercase characters [a-z],Decimal Digits [0-9],Special characters [$,%,^,.. etc],Unicode characters");
        }
    }
	
    @Override
    public void seed(PasswordSpace passwordSpace) {
        // Seeds only uppercase, numeral and special characters.
        new MinUpperCaseRule(1).seed(passwordSpace);
        // The three seeded categories match MIN_CHAR_CATEGORIES, the count that validate demands.
        new MinNumeralsRule(1).seed(passwordSpace);
        new MinSpecialCharsRule(1).seed(passwordSpace);
    }
}
