/*
 * Rejects a password containing the user's first name anywhere, ignoring case, with no minimum
 * name length.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class DisallowFirstNameRule extends DisallowUserAttributeRule {

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053059", null);
    }

    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {

        String firstName = userInfo.getFirstName();
        // A missing or empty first name disables the check, but userInfo itself must be non-null.
        // Example: first name Al rejects pALm.
        if (firstName == null || firstName.length() == 0)
            return;

        if (new String(password).toLowerCase().indexOf(firstName.toLowerCase()) != -1)
            throw new InvalidPasswordException("Password should not match or contain first name");
    }
}
