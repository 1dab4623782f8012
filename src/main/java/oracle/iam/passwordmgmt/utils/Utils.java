/*
 * Static helpers for password checks and policy storage. They count characters in char arrays and
 * character lists, and convert between arrays, lists, sets and strings. They also apply sort and
 * paging controls to an EclipseLink ReadAllQuery and copy a PasswordPolicyInfo field by field.
 * Each char[] counter except countUnicodeChars boxes the array into a list and delegates to its
 * list form, so both forms count alike.
 */
package oracle.iam.passwordmgmt.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.passwordmgmt.domain.generator.PasswordCharSet;
import oracle.iam.passwordmgmt.vo.Constants;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;

import org.eclipse.persistence.queries.ReadAllQuery;

/**
 * Helpers of the password rules and the policy repository: character counting, conversions
 * between character arrays, lists and strings, and copying policy infos.
 */
public class Utils {

    private static final String COMMA = ",";
    /**
     * One SecureRandom serves every shuffle, so the shuffled order comes from a cryptographically
     * strong source.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Built once when the class loads, so isSpecialCharacter is a single hash lookup.
     */
    private static final Set<Character> SPECIAL_CHARACTERS = getAsSet(PasswordCharSet.SPECIAL_CHARACTERS);

    /**
     * A mutable set, so callers may remove from it.
     */
    public static Set<Character> getAsSet(Character[] characters) {
        // Duplicates collapse and the array's order is lost; a null array throws
        // NullPointerException.
        return new HashSet<Character>(Arrays.asList(characters));
    }

    /**
     * A new list, so removing from it leaves the set as it is.
     */
    public static List<Character> getAsList(Set<Character> characters) {
        return new ArrayList<Character>(characters);
    }

    public static boolean isSpecialCharacter(Character character) {
        return SPECIAL_CHARACTERS.contains(character);
    }

    /**
     * The characters joined with no separator, in the set's iteration order.
     */
    public static String getAsString(Set<Character> characters) {
        StringBuilder buffer = new StringBuilder();
        for (Character character : characters) {
            // Each Character becomes one char in the set's iteration order; for example, a
            // LinkedHashSet of a then b gives "ab".
            buffer.append(character);
        }
        return buffer.toString();
    }

    /**
     * The strings joined with commas, in the set's iteration order.
     */
    public static String getStringSetAsString(Set<String> strings) {
        StringBuilder buffer = new StringBuilder();
        for (String string : strings) {
            // A comma goes before every string but the first: {"x","y"} gives "x,y", and an empty
            // set gives an empty string.
            if (buffer.length() > 0) {
                buffer.append(COMMA);
            }
            buffer.append(string);
        }
        return buffer.toString();
    }

    public static char[] toCharArray(List<Character> characters) {
        char[] chars = new char[characters.size()];
        for (int i = 0; i < chars.length; i++) {
            // Unboxing a null element throws NullPointerException.
            chars[i] = characters.get(i);
        }
        return chars;
    }

    public static List<Character> toCharacterList(char[] chars) {
        List<Character> characters = new ArrayList<Character>(chars.length);
        for (char c : chars) {
            characters.add(c);
        }
        return characters;
    }

    public static void shufflePassword(List<Character> passwordCharList) {
        // Shuffles in place. Given a subList view, it writes through to the backing list, which
        // RandomPasswordGeneratorImpl uses to keep the first character fixed.
        Collections.shuffle(passwordCharList, SECURE_RANDOM);
    }

    public static int countSpecialChars(char[] password) {
        return countSpecialChars(toCharacterList(password));
    }

    public static int countSpecialChars(List<Character> characters) {
        int count = 0;
        for (Character character : characters) {
            if (isSpecialCharacter(character)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the characters outside the ASCII range.
     */
    public static int countUnicodeChars(char[] password) {
        int count = 0;
        for (char c : password) {
            // Anything above U+007F counts, including Latin letters such as 'é' (233). Counting is
            // per UTF-16 unit, so a supplementary character counts twice.
            if (c > 127) {
                count++;
            }
        }
        return count;
    }

    public static int countAlphanumerals(char[] password) {
        return countAlphanumerals(toCharacterList(password));
    }

    public static int countAlphanumerals(List<Character> characters) {
        int count = 0;
        for (Character character : characters) {
            // Letters and digits of any script count: "aé1!" gives 3.
            if (Character.isLetterOrDigit(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countLowerCaseChars(char[] password) {
        return countLowerCaseChars(toCharacterList(password));
    }

    public static int countLowerCaseChars(List<Character> characters) {
        int count = 0;
        for (Character character : characters) {
            // Digits and symbols are neither lower nor upper case, so "aB1" counts one here and
            // one in countUpperCaseChars.
            if (Character.isLowerCase(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countUpperCaseChars(char[] password) {
        return countUpperCaseChars(toCharacterList(password));
    }

    public static int countUpperCaseChars(List<Character> characters) {
        int count = 0;
        for (Character character : characters) {
            if (Character.isUpperCase(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countNumerals(char[] password) {
        return countNumerals(toCharacterList(password));
    }

    public static int countNumerals(List<Character> characters) {
        int count = 0;
        for (Character character : characters) {
            // Character.isDigit accepts decimal digits of any script, not only 0 to 9.
            if (Character.isDigit(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countUniqueChars(List<Character> characters) {
        // The number of distinct characters: "aab" gives 2.
        return new HashSet<Character>(characters).size();
    }

    /**
     * The policy info the stored policy keeps, copied from the one a caller passed in.
     */
    public static PasswordPolicyInfo getIpfPasswordPolicyInfoVO(PasswordPolicyInfo passwordPolicyInfo) {
        // Same copy as getOimPasswordPolicyInfoVO; both go through copy.
        return copy(passwordPolicyInfo);
    }

    /**
     * The policy info handed to callers, copied from the one a stored policy keeps.
     */
    public static PasswordPolicyInfo getOimPasswordPolicyInfoVO(PasswordPolicyInfo passwordPolicyInfo) {
        return copy(passwordPolicyInfo);
    }

    /**
     * Applies the search controls: SORTEDBY (a column name of Constants.Attributes) with SORTORDER
     * ("DESCENDING", otherwise ascending), and the 1-based rows STARTROW to ENDROW.
     */
    public static ReadAllQuery updateQuerywithAdditionalParams(ReadAllQuery query, Map<String, Object> controlParams) {
        // Without controls, the query is returned untouched.
        if (controlParams == null || controlParams.isEmpty()) {
            return query;
        }
        Object sortedBy = controlParams.get("SORTEDBY");
        if (sortedBy != null) {
            // The value is upper-cased before the enum lookup, so case does not matter; a value
            // naming no constant throws IllegalArgumentException.
            String field = Constants.Attributes.valueOf(sortedBy.toString().toUpperCase()).getField();
            // String.valueOf turns a missing SORTORDER into "null", so the default is ascending.
            if ("DESCENDING".equalsIgnoreCase(String.valueOf(controlParams.get("SORTORDER")))) {
                query.addDescendingOrdering(field);
            } else {
                query.addAscendingOrdering(field);
            }
        }
        Object startRow = controlParams.get("STARTROW");
        Object endRow = controlParams.get("ENDROW");
        int first = 0;
        // STARTROW is 1-based and becomes the 0-based first result, so 11 gives
        // setFirstResult(10). A zero, negative or absent value leaves first at 0, and a non-number
        // throws NumberFormatException.
        if (startRow != null && Integer.parseInt(startRow.toString()) > 0) {
            first = Integer.parseInt(startRow.toString()) - 1;
            query.setFirstResult(first);
        }
        // ENDROW is the last row counted from the start of the full result, which is how
        // EclipseLink reads maxRows alongside firstResult. For example, STARTROW 11 and ENDROW 20
        // return rows 11 to 20. ENDROW is applied only when it is above first.
        if (endRow != null && Integer.parseInt(endRow.toString()) > first) {
            query.setMaxRows(Integer.parseInt(endRow.toString()));
        }
        return query;
    }

    private static PasswordPolicyInfo copy(PasswordPolicyInfo from) {
        // A null info copies to null.
        if (from == null) {
            return null;
        }
        PasswordPolicyInfo to = new PasswordPolicyInfo();
        // Scalar values are shared by reference; only the four collections below are new.
        to.setId(from.getId());
        to.setName(from.getName());
        to.setShortDesc(from.getShortDesc());
        to.setMaxLength(from.getMaxLength());
        to.setMinLength(from.getMinLength());
        to.setMinAlphabets(from.getMinAlphabets());
        to.setMinNumerals(from.getMinNumerals());
        to.setMinAlphaNumerals(from.getMinAlphaNumerals());
        to.setMinSpecialChars(from.getMinSpecialChars());
        to.setMaxSpecialChars(from.getMaxSpecialChars());
        to.setMinUpperCase(from.getMinUpperCase());
        to.setMinLowerCase(from.getMinLowerCase());
        to.setMinUniqueChars(from.getMinUniqueChars());
        to.setMaxRepeatedChars(from.getMaxRepeatedChars());
        to.setMinUnicodeChars(from.getMinUnicodeChars());
        to.setMaxUnicodeChars(from.getMaxUnicodeChars());
        to.setFirstNameDisallowed(from.isFirstNameDisallowed());
        to.setLastNameDisallowed(from.isLastNameDisallowed());
        to.setUserIdDisallowed(from.isUserIdDisallowed());
        to.setStartsWithAlphabet(from.getStartsWithAlphabet());
        // New sets, so changing the copy's sets leaves the source's alone. The character sets keep
        // their order, the substrings go into a HashSet whose order is not kept, and null stays
        // null.
        to.setRequiredChars(from.getRequiredChars() == null ? null : new LinkedHashSet<Character>(from.getRequiredChars()));
        to.setDisallowedChars(from.getDisallowedChars() == null ? null : new LinkedHashSet<Character>(from.getDisallowedChars()));
        to.setAllowedChars(from.getAllowedChars() == null ? null : new LinkedHashSet<Character>(from.getAllowedChars()));
        to.setDisallowedSubstrings(from.getDisallowedSubstrings() == null ? null : new HashSet<String>(from.getDisallowedSubstrings()));
        to.setComplexPolicy(from.getComplexPolicy());
        to.setDictionaryLocation(from.getDictionaryLocation());
        to.setDictionaryDelimiter(from.getDictionaryDelimiter());
        to.setNumPasswordsInHistory(from.getNumPasswordsInHistory());
        to.setMinPasswordAgeInDays(from.getMinPasswordAgeInDays());
        to.setPasswordExpiresAfterInDays(from.getPasswordExpiresAfterInDays());
        to.setPasswordWarningAfterInDays(from.getPasswordWarningAfterInDays());
        to.setChDefaultQuestions(from.getChDefaultQuestions());
        return to;
    }
}
