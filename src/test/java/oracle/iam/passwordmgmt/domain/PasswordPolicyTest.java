/*
 * Sets rules on a PasswordPolicy through its setters, many of them AsString forms that take a flag
 * or a list as text. Each rule set is run through validate against a sample user built from a map
 * of attributes. refused() turns each ValidationResult into the message keys of the violated
 * rules, in the order the result lists them. Each expected list therefore fixes both which rules
 * fail and in what order.
 */
package oracle.iam.passwordmgmt.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The password policy's rules refusing and accepting passwords, run as the policy runs them:
 * every rule is tried and each refusal is listed by its rule's message key.
 */
public class PasswordPolicyTest {

    /**
     * Used by most tests; the name rules compare the password with this user's first name, last
     * name and login.
     */
    private static final UserInfo USER = user("Maryann", "Smith", "msmith");

    private static UserInfo user(String first, String last, String login) {
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("First Name", first);
        attrs.put("Last Name", last);
        attrs.put("User Login", login);
        return new UserInfo(null, attrs);
    }

    /** The keys of the rules the password broke; empty when it passed. */
    private static List<String> refused(PasswordPolicy policy, String password, UserInfo user) {
        ValidationResult result = policy.validate(password.toCharArray(), user);
        List<String> keys = new ArrayList<String>();
        if (!result.isPasswordValid()) {
            for (PasswordRuleDescription d : result.getPolicyViolationsDescription().getViolatedRulesDescription()) {
                keys.add(d.getResourceBundleKey());
            }
        } else {
            // A passing result is expected to carry no violations object at all, not an empty one.
            assertNull(result.getPolicyViolationsDescription());
        }
        return keys;
    }

    @Test
    public void lengthAndCharacterCounts() {
        PasswordPolicy policy = new PasswordPolicy();
        policy.setMinLength(8);
        policy.setMaxLength(12);
        policy.setMinNumerals(2);
        policy.setMinUpperCase(1);
        policy.setMinLowerCase(1);
        policy.setMinAlphabets(3);
        policy.setMinAlphaNumerals(6);
        policy.setMinSpecialChars(1);
        policy.setMaxSpecialChars(2);
        policy.setMaxRepeatedChars(2);
        policy.setMinUniqueChars(6);

        // Traced: length 8 lies within 8 to 12, with digits 1 and 2, upper-case A, five letters,
        // seven letters or digits, and one '!'. No character repeats and all eight are distinct,
        // so no rule fails.
        assertEquals(List.of(), refused(policy, "Abcd12!x", USER));
        // Seven count rules fail: length 3 is below 8, one digit is below 2, there is no upper
        // case, two letters are below 3, three alphanumerics are below 6, there is no special
        // character, and two distinct characters are below 6. The lower-case count and the pair of
        // a's stay within their limits.
        assertEquals(List.of("IAM-3053056", "IAM-3053049", "IAM-3053052", "IAM-3053046", "IAM-3053047", "IAM-3053050", "IAM-3053051"),
                refused(policy, "aa1", USER));
        // Thirteen characters exceed 12, three '!' exceed two specials, and '!' and 'a' each occur
        // three times in a row where two is the most, giving three keys.
        assertEquals(List.of("IAM-3053055", "IAM-3053045", "IAM-3053044"), refused(policy, "Abcd12!!!aaa1", USER));
        // 0 turns a count rule off
        policy.setMinLength(0);
        policy.setMaxSpecialChars(null);
        // With the minimum length off, the same password loses only its length refusal and keeps
        // the other six.
        assertEquals(List.of("IAM-3053049", "IAM-3053052", "IAM-3053046", "IAM-3053047", "IAM-3053050", "IAM-3053051"),
                refused(policy, "aa1", USER));
    }

    @Test
    public void characterSetsAndSubstrings() {
        PasswordPolicy policy = new PasswordPolicy();
        // Sets required 'q' and '#', disallowed 'Z' and space, an allowed set, comma-separated
        // forbidden substrings, and the starts-with-a-letter flag given as '1'.
        policy.setRequiredCharsAsString("q#");
        policy.setDisallowedCharsAsString("Z ");
        policy.setAllowedCharsAsString("abcdefqZ#1");
        policy.setDisallowedSubstringsAsString("abc,fed");
        policy.setStartsWithAlphabetAsString("1");

        // This password has both required characters, uses only allowed ones, holds neither
        // substring and starts with a letter.
        assertEquals(List.of(), refused(policy, "q#bcd1", USER));
        assertEquals(List.of("IAM-3053053"), refused(policy, "qbcd1", USER));
        // 'Z' is in the allowed set but also disallowed, and only the disallowed rule reports it.
        assertEquals(List.of("IAM-3053042"), refused(policy, "q#dZ", USER));
        assertEquals(List.of("IAM-3053040"), refused(policy, "q#dx", USER));
        assertEquals(List.of("IAM-3053043"), refused(policy, "q#fed", USER));
        // This password has every required character and only allowed ones, and fails only because
        // it starts with '#'.
        assertEquals(List.of("IAM-3053054"), refused(policy, "#qd", USER));
    }

    @Test
    public void unicodeCharacters() {
        PasswordPolicy policy = new PasswordPolicy();
        // é counts as one Unicode character: one passes, none is below the minimum, and three are
        // above the maximum of two.
        policy.setMinUnicodeChars(1);
        policy.setMaxUnicodeChars(2);
        assertEquals(List.of(), refused(policy, "pass\u00e9", USER));
        assertEquals(List.of("IAM-3053057"), refused(policy, "password", USER));
        assertEquals(List.of("IAM-3053058"), refused(policy, "\u00e9\u00e8\u00ea", USER));
    }

    @Test
    public void userAttributes() {
        PasswordPolicy policy = new PasswordPolicy();
        // Each name rule is switched on with the text '1'.
        policy.setFirstNameDisallowedAsString("1");
        policy.setLastNameDisallowedAsString("1");
        policy.setUserIdDisallowedAsString("1");

        assertEquals(List.of(), refused(policy, "Mary-9x", USER));
        // The first name in upper case, the last name in lower case and the login in mixed case
        // are each found, so matching ignores case. The password above holds only part of the
        // first name and passes.
        assertEquals(List.of("IAM-3053059", "IAM-3053060", "IAM-3053061"), refused(policy, "xMARYANNsmithMSmith", USER));
        // without names the checks pass
        assertEquals(List.of(), refused(policy, "anything", user("", null, null)));
    }

    @Test
    public void complexPolicy() {
        PasswordPolicy policy = new PasswordPolicy();
        policy.setComplexPolicyAsString("1");

        // upper, lower and digit: three of the five categories
        assertEquals(List.of(), refused(policy, "Xyz123", USER));
        // This password has only lower case and digits, two categories, and draws two keys.
        assertEquals(List.of("IAM-3053056", "IAM-3053065"), refused(policy, "xyz12", USER));
        // a delimited part of the first name longer than two characters is refused
        assertEquals(List.of("IAM-3053066"), refused(policy, "Mary1!x", user("Mary-Ann", "Li", "ml")));
        // The first name's longer hyphen-delimited part is refused, while the two-character last
        // name is not, so this password passes.
        assertEquals(List.of(), refused(policy, "Li1!xyz", user("Mary-Ann", "Li", "ml")));
        policy.setComplexPolicy(false);
        // Turning the complex policy off leaves no rules, because no other rule was set.
        assertTrue(policy.getPasswordRules().isEmpty());
    }

    @Test
    public void dictionaryWords(@TempDir File dir) throws Exception {
        File words = new File(dir, "words.txt");
        Files.writeString(words.toPath(), "Secret;dragon\nmonkey");
        PasswordPolicy policy = new PasswordPolicy();
        policy.setDictionaryLocation(words.getPath());
        // A dictionary location alone yields no rule; the delimiter has to be set too.
        assertTrue(policy.getPasswordRules().isEmpty());
        policy.setDictionaryDelimiterAsString(";");

        assertEquals(List.of(), refused(policy, "Tr0ub4dor", USER));
        // The words are split on ';' and on the line break and matched inside the password
        // ignoring case, so SECRET within a longer password and MONKEY on its own are both
        // refused.
        assertEquals(List.of("IAM-3053063"), refused(policy, "mySECRET1", USER));
        assertEquals(List.of("IAM-3053063"), refused(policy, "MONKEY", USER));
    }

    @Test
    public void nullPolicyAcceptsEverything() {
        assertTrue(PasswordPolicy.NULL_PASSWORD_POLICY.validate("".toCharArray(), USER).isPasswordValid());
        PasswordPolicy policy = new PasswordPolicy();
        policy.setMinLength(3);
        assertFalse(policy.validate("ab".toCharArray(), USER).isPasswordValid());
        // The single minimum-length rule gives exactly one description.
        assertEquals(1, policy.getDescription().getPasswordRulesDescription().size());
    }
}
