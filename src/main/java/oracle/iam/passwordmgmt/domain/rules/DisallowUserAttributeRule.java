/*
 * Abstract base for the rules that reject passwords containing a user attribute; it redeclares
 * validate as abstract for each subclass to implement.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;

public abstract class DisallowUserAttributeRule extends PasswordRule {
    private boolean userIdDisallowed;
    private boolean firstNameDisallowed;

    @Override
    public abstract void validate(char[] password,
                                  UserInfo userInfo) throws InvalidPasswordException;

}
