package oracle.iam.passwordmgmt.internal.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.domain.generator.PasswordRulesPrecedenceComparator;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.domain.rules.PasswordRule;
import oracle.iam.passwordmgmt.internal.api.RandomPasswordGenerator;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.UserInfo;

/**
 * Generates passwords that follow a password policy. The policy's rules, in the order of
 * PasswordRulesPrecedenceComparator, first constrain the password space (its characters and
 * lengths), then seed the characters they require; random characters of the space fill the
 * password up to its shortest length. The characters are shuffled (all but the first when the
 * password must start with a letter) and then reordered by the rules. A user's password follows
 * the policy that applies to the user; the default policy password follows no rule.
 */
public class RandomPasswordGeneratorImpl implements RandomPasswordGenerator,
        oracle.iam.passwordmgmt.domain.generator.RandomPasswordGenerator {

    public char[] generatePassword(User user) {
        // The same user attributes go into the UserInfo and to the determiner.
        return generatePassword(new UserInfo(user.getId(), user.getAttributes()),
                new PasswordPolicyDeterminer().determine(user.getAttributes()));
    }

    public char[] generateDefaultPolicyPassword() {
        // Without a user and without rules, the password only comes from the space's defaults.
        return generatePassword(null, PasswordPolicy.NULL_PASSWORD_POLICY);
    }

    public char[] generatePassword(UserInfo userInfo, PasswordPolicy passwordPolicy) {
        // A copy, so that sorting leaves the policy's own list in its order.
        List<PasswordRule> rules = new ArrayList<PasswordRule>(passwordPolicy.getPasswordRules());
        Collections.sort(rules, new PasswordRulesPrecedenceComparator());
        PasswordSpace passwordSpace = new PasswordSpace();
        // Every rule constrains the space before any rule seeds, so the seeds draw from the final
        // space.
        for (PasswordRule rule : rules) {
            rule.constrain(passwordSpace);
        }
        for (PasswordRule rule : rules) {
            rule.seed(passwordSpace);
        }
        // The later steps work on this list, so it must be the space's own buffer and not a copy.
        List<Character> password = passwordSpace.getPasswordBuffer();
        // For example, with a shortest length of 8 and 3 seeded characters, 5 random ones are
        // added. A longer seed is kept as is.
        if (password.size() < passwordSpace.getPasswordMinLength()) {
            passwordSpace.addCharactersToBuffer(passwordSpace.getPasswordMinLength() - password.size());
        }
        // The subList view is shuffled in place, so index 0 stays put. This needs at least one
        // character.
        Utils.shufflePassword(Boolean.TRUE.equals(passwordPolicy.isStartsWithAlphabet()) ? password.subList(1, password.size()) : password);
        // Reordering comes after the shuffle, so the positions the rules set are not undone.
        for (PasswordRule rule : rules) {
            rule.reorder(password);
        }
        return Utils.toCharArray(password);
    }
}
