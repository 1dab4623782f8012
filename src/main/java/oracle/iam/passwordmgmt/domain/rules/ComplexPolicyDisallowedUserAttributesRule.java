/*
 * Complexity rule that rejects a password containing the user's first name, last name or login ID,
 * or any delimited part of one, compared in lower case. validate checks the three attributes in
 * that order and stops at the first match. passwordContainsAnySectionOfName does the splitting and
 * the searching.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.StringTokenizer;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class ComplexPolicyDisallowedUserAttributesRule extends PasswordRule {
    /**
     * Attributes and name parts are checked only when longer than this, which means three
     * characters or more.
     */
    private static final int MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION = 2;

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053066", null);
    }

    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {
    	
        // Without user data there is nothing to compare, so the password passes.
        if (userInfo == null)
            return;
        
        String firstName = userInfo.getFirstName();
        if (firstName != null) {
            if (firstName.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION) {
                // Both sides are lower-cased before the search, which makes the match
                // case-insensitive: first name Anna rejects xANNAx9.
                if (passwordContainsAnySectionOfName(firstName.toLowerCase(),
                                                     new String(password).toLowerCase())) {
                    throw new InvalidPasswordException("Password should not contain firstname when their length is greater than " +
                                                       MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION);
                }
            }
        }

        String lastName = userInfo.getLastName();
        if (lastName != null) {
            if (lastName.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION) {
                if (passwordContainsAnySectionOfName(lastName.toLowerCase(),
                                                     new String(password).toLowerCase())) {
                    throw new InvalidPasswordException("Password should not contain lastname when their length is greater than" +
                                                       MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION);
                }
            }
        }

        String userID = userInfo.getLoginID();
        if (userID != null) {
            if (userID.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION) {
                if (passwordContainsAnySectionOfName(userID.toLowerCase(),
                                                     new String(password).toLowerCase())) {
                    throw new InvalidPasswordException("Password should not contain user id when their length is greater than" +
                                                       MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION);
                }
            }
        }

    }

    /**
     * Splits the name on comma, period, hyphen, underscore, space, hash and tab, and returns true
     * if any part longer than two characters occurs in the password. Otherwise it checks whether
     * the whole name occurs. Example: name mary-jo smith gives the parts mary, jo and smith; jo is
     * skipped, and password smith99 matches smith. The search itself is case-sensitive, so
     * validate lower-cases both arguments first.
     */
    public boolean passwordContainsAnySectionOfName(String name, String password) {
        String delimiters = ",.-_ #\t";
        int index = -1;
        if (name != null) {
            StringTokenizer st = new StringTokenizer(name, delimiters);
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token != null) {
                    if (token.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION) {
                        index = password.indexOf(token);
                        if (index != -1)
                            return true;
                    }
                }
            }
            //finally do the last check for the full name
            index = password.indexOf(name);
            if (index != -1)
                return true;
        }
        return false;
    }
}
