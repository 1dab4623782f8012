/*
 * Password rule that requires each character of a fixed set. seed puts every required character
 * into the generator's password buffer, validate rejects a password lacking any of them, and
 * getDescription reports the set under message id IAM-3053053.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.HashSet;
import java.util.Set;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class RequiredCharsRule extends PasswordRule {

    private Set<Character> reqdChars;

    public RequiredCharsRule(Set<Character> reqdChars) {
        this.reqdChars = reqdChars;
    }

    @Override
    public void seed(final PasswordSpace passwordSpace) {
        for (Character character : this.reqdChars) {
            passwordSpace.addCharacterToBuffer(character);
        }
    }

    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {

        Set<Character> passwordChars = new HashSet<>();
        for (int i = 0; i < password.length; i++) {
            passwordChars.add(password[i]);
        }

        // Fails on the first missing character in the set's iteration order. For required {'#'}
        // and password "a@b", the collected set {a, @, b} lacks '#', so the message names '#'.
        for (Character reqdChar : this.reqdChars) {
            if (!passwordChars.contains(reqdChar)) {
                throw new InvalidPasswordException("Password does not contain required character" + " '" + reqdChar
                        + "'");
            }
        }
    }

    /**
     * Returns the set the rule holds, not a copy.
     */
    public Set<Character> getRequiredChars() {
        return this.reqdChars;
    }

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053053", Utils.getAsString(this.reqdChars));
    }
}
