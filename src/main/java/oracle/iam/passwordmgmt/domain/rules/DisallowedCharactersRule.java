/*
 * Blacklist rule: generation removes the listed characters from the password space, and validation
 * rejects a password at the first listed character it contains.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class DisallowedCharactersRule extends PasswordRule {


    private LinkedHashSet<Character> disallowedCharacters;

    public DisallowedCharactersRule(LinkedHashSet<Character> disallowedCharacters) {
        this.disallowedCharacters = disallowedCharacters;
    }

    @Override
    public void constrain(PasswordSpace passwordSpace) {
        // Narrows the space's current pool rather than replacing it, unlike
        // AllowedCharactersRule's constrain.
        passwordSpace.removeCharacters(disallowedCharacters);
    }

    @Override
    public void validate(char[] password, UserInfo userInfo) throws InvalidPasswordException {
        // Characters are compared exactly, so excluding a does not exclude A; an empty password
        // passes.
        for (char character : password) {
            if (disallowedCharacters.contains(character))
                throw new InvalidPasswordException("Password contains an invalid character '" +
                                                   character + "'");
        }
    }

    public Set<Character> getDisallowedChars() {
        return disallowedCharacters;
    }

    @Override
    public PasswordRuleDescription getDescription() {
        // The description passes the excluded set, rendered by Utils.getAsString, as its
        // parameter.
        return new PasswordRuleDescription("IAM-3053042",
                                           Utils.getAsString(disallowedCharacters));
    }
}
