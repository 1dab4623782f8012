/*
 * Rejects a password that contains the user's login ID, ignoring case. Which form of the ID is
 * searched depends on the platform's MT-friendly setting.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.identity.utils.Utils;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class DisallowUserIdRule extends DisallowUserAttributeRule {

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053061", null);
    }

    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {

        String userID = userInfo.getLoginID();
        if (userID == null || userID.length() == 0)
            return;

        // In MT-friendly mode the password is searched for getNonMTUserLoginID instead; the
        // null-or-empty guard above tests getLoginID in either mode.
        if (Utils.isMTFriendly()) {
            if (new String(password).toLowerCase().indexOf(userInfo.getNonMTUserLoginID().toLowerCase()) !=
                -1)
                throw new InvalidPasswordException("Password should not match or contain user ID");
        } else {
            // Example: login ID JSmith rejects pw-jsmith-1, since both sides are lower-cased.
            if (new String(password).toLowerCase().indexOf(userID.toLowerCase()) != -1)
                throw new InvalidPasswordException("Password should not match or contain user ID");
        }

    }

}
