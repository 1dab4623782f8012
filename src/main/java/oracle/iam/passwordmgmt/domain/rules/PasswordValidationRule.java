package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;

/**
 * validate returns normally when the rule holds; a failure is reported only by throwing.
 */
public interface PasswordValidationRule {

    /**
     * Validates whether password issued as a plain text is valid as per this rule.
     * @param plainTextPassword
     * @throws InvalidPasswordException when rule is not satisfied.
     */
    void validate(char[] plainTextPassword, UserInfo userInfo) throws InvalidPasswordException;

}
