/*
 * Password rule demanding a letter as the first character, both when generating and when checking.
 * constrain first checks that a nonempty buffer already starts with a letter, then adds one random
 * alphabet character to the generator's buffer. validate rejects null, empty and non-letter-led
 * passwords.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InconsistentPasswordRulesException;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class StartsWithAlphabetRule extends PasswordRule {
    @Override
    public void constrain(PasswordSpace passwordSpace) {
        final List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();

        // An empty buffer passes. A buffer already holding, say, '7' first means an earlier rule
        // conflicts, so generation stops with InconsistentPasswordRulesException.
        if (!passwordBuffer.isEmpty() && !Character.isLetter(passwordBuffer.get(0))) {
            throw new InconsistentPasswordRulesException("Password does not start with character");
        }
        passwordSpace.addRandomCharsToPasswordBuffer(PasswordCharSet.CharacterCategory.ALPHABETS, 1);
    }

    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {
        if (isPasswordNotValid(password)) {
            throw new InvalidPasswordException("Password should start with character");
        }
    }

    private boolean isPasswordNotValid(char[] password) {
        // Character.isLetter accepts any Unicode letter, not only ASCII ones.
        return ((password == null) || (password.length == 0) || (!Character.isLetter(password[0])));
    }
    
    public Boolean isStartsWithAlphabet()  {
        return true;
    }

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053054", null);
    }

}
