/*
 * Rejects a password containing the user's last name anywhere, ignoring case, with no minimum name
 * length.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class DisallowLastNameRule extends DisallowUserAttributeRule {

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053060", null);
    }

    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {

        String lastName = userInfo.getLastName();
        // A missing or empty last name disables the check, but userInfo itself must be non-null.
        // Example: last name Li rejects xLIx7.
        if (lastName == null || lastName.length() == 0)
            return;

        if (new String(password).toLowerCase().indexOf(lastName.toLowerCase()) != -1)
            throw new InvalidPasswordException("Password should not match or contain last name");
    }
}
