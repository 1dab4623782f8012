/*
 * Maps one row of the PWR table to a password policy entity and converts it three ways: to and
 * from a PasswordPolicyInfo, whose character and substring settings are sets, and to a
 * PasswordPolicy, whose rules validatePolicy checks for contradictions. getPasswordPolicyInfo
 * turns the stored strings into sets and the delimiter into a char. setPasswordPolicyInfo turns
 * them back and leaves the id and the audit columns untouched. toPasswordPolicy reads numbers and
 * flags through getPasswordPolicyInfo, but it hands the raw strings of characters, substrings and
 * delimiter to the policy's string setters.
 */
package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.generator.PasswordRulesPrecedenceComparator;
import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;
import oracle.iam.passwordmgmt.domain.rules.PasswordRule;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;

/**
 * A password policy as stored in PWR. Character sets are kept as strings of their characters,
 * disallowed substrings as one comma-separated string, the delimiter as a one-character string.
 */
@Entity
@Table(name = "PWR")
public class OimPasswordPolicy implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Separator of the disallowed substrings in the PWR_INVALID_STRINGS column; toStringSet splits
     * on it.
     */
    private static final String COMMA = ",";

    /**
     * The database identity column fills this on insert, so a new entity has a null id until it is
     * persisted; callers see it as a string through getId.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PWR_KEY")
    private Long id;
    @Column(name = "PWR_NAME")
    private String name;
    @Column(name = "PWR_DESC")
    private String shortDesc;
    @Column(name = "PWR_MAX_LENGTH")
    private Integer maxLength;
    @Column(name = "PWR_MIN_LENGTH")
    private Integer minLength;
    @Column(name = "PWR_MIN_LETTER")
    private Integer minAlphabets;
    @Column(name = "PWR_MIN_NUMBER")
    private Integer minNumerals;
    @Column(name = "PWR_MIN_ALPHANUM")
    private Integer minAlphaNumerals;
    @Column(name = "PWR_MIN_SPECIALCHAR")
    private Integer minSpecialChars;
    @Column(name = "PWR_MAX_SPECIALCHAR")
    private Integer maxSpecialChars;
    @Column(name = "PWR_MIN_UPPERCASE")
    private Integer minUpperCase;
    @Column(name = "PWR_MIN_LOWERCASE")
    private Integer minLowerCase;
    @Column(name = "PWR_MIN_UNIQUECHAR")
    private Integer minUniqueChars;
    @Column(name = "PWR_MAX_REPEATED")
    private Integer maxRepeatedChars;
    @Column(name = "PWR_MIN_UNICODE")
    private Integer minUnicodeChars;
    @Column(name = "PWR_MAX_UNICODE")
    private Integer maxUnicodeChars;
    @Column(name = "PWR_DISALLOW_FIRSTNAME")
    private Boolean firstNameDisallowed;
    @Column(name = "PWR_DISALLOW_LASTNAME")
    private Boolean lastNameDisallowed;
    @Column(name = "PWR_DISALLOW_USERID")
    private Boolean userIdDisallowed;
    @Column(name = "PWR_STARTS_WITH_CHAR")
    private Boolean startsWithAlphabet;
    /**
     * Each of these three columns holds characters side by side with no separator, and
     * getPasswordPolicyInfo makes each character one set element.
     */
    @Column(name = "PWR_REQD_CHARS")
    private String requiredChars;
    @Column(name = "PWR_INVALID_CHARS")
    private String disallowedChars;
    @Column(name = "PWR_VALID_CHARS")
    private String allowedChars;
    /**
     * Comma-separated substrings; a substring containing a comma cannot be stored as one piece,
     * because toStringSet splits on every comma.
     */
    @Column(name = "PWR_INVALID_STRINGS")
    private String disallowedSubstrings;
    @Column(name = "PWR_COMPLEX")
    private Boolean complexPolicy;
    @Column(name = "PWR_DICTIONARY_LOCATION")
    private String dictionaryLocation;
    /**
     * Only the first character counts when read back; null or empty means no delimiter, which
     * PasswordPolicyInfo holds as char 0.
     */
    @Column(name = "PWR_DICTIONARY_DELIMITER")
    private String dictionaryDelimiter;
    @Column(name = "PWR_PWD_HISTORY_COUNT")
    private Integer numPasswordsInHistory;
    @Column(name = "PWR_MIN_AGE")
    private Integer minPasswordAgeInDays;
    @Column(name = "PWR_EXPIRES_AFTER")
    private Integer passwordExpiresAfterInDays;
    @Column(name = "PWR_WARN_AFTER")
    private Integer passwordWarningAfterInDays;
    @Column(name = "PWR_CH_DEFAULT_QUESTIONS")
    private String chDefaultQuestions;
    /**
     * The four audit columns change only through their own setters; neither getPasswordPolicyInfo
     * nor setPasswordPolicyInfo reads or writes them.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "PWR_CREATE")
    private Date create;

    @Column(name = "PWR_CREATEBY")
    private Long createBy;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "PWR_UPDATE")
    private Date update;

    @Column(name = "PWR_UPDATEBY")
    private Long updateBy;

    /**
     * The numeric key is given as text, for example 42 becomes "42"; the result is null while the
     * row has no key.
     */
    public String getId() {
        return id == null ? null : id.toString();
    }

    public void setId(String id) {
        // Long.valueOf throws NumberFormatException for text that is not a decimal long, such as
        // "abc" or an empty string.
        this.id = id == null ? null : Long.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setCreate(Date create) {
        this.create = create;
    }

    /**
     * Takes a primitive, so this setter can set the column but cannot clear it to null.
     */
    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public void setUpdate(Date update) {
        this.update = update;
    }

    public void setUpdateBy(long updateBy) {
        this.updateBy = updateBy;
    }

    /**
     * Builds a new info on each call. Numbers and flags are copied as they are, so a null column
     * stays null, and the id is the string form of the key.
     */
    public PasswordPolicyInfo getPasswordPolicyInfo() {
        PasswordPolicyInfo info = new PasswordPolicyInfo();
        info.setId(getId());
        info.setName(name);
        info.setShortDesc(shortDesc);
        info.setMaxLength(maxLength);
        info.setMinLength(minLength);
        info.setMinAlphabets(minAlphabets);
        info.setMinNumerals(minNumerals);
        info.setMinAlphaNumerals(minAlphaNumerals);
        info.setMinSpecialChars(minSpecialChars);
        info.setMaxSpecialChars(maxSpecialChars);
        info.setMinUpperCase(minUpperCase);
        info.setMinLowerCase(minLowerCase);
        info.setMinUniqueChars(minUniqueChars);
        info.setMaxRepeatedChars(maxRepeatedChars);
        info.setMinUnicodeChars(minUnicodeChars);
        info.setMaxUnicodeChars(maxUnicodeChars);
        info.setFirstNameDisallowed(firstNameDisallowed);
        info.setLastNameDisallowed(lastNameDisallowed);
        info.setUserIdDisallowed(userIdDisallowed);
        info.setStartsWithAlphabet(startsWithAlphabet);
        // Each character becomes one element in first-occurrence order, and duplicates collapse:
        // "aab" gives [a, b]. A null column gives a null set, an empty one an empty set.
        info.setRequiredChars(toCharSet(requiredChars));
        info.setDisallowedChars(toCharSet(disallowedChars));
        info.setAllowedChars(toCharSet(allowedChars));
        // Splits on commas and skips empty pieces: "ab,,cd" gives {ab, cd} in no fixed order, and
        // "," gives an empty set.
        info.setDisallowedSubstrings(toStringSet(disallowedSubstrings));
        info.setComplexPolicy(complexPolicy);
        info.setDictionaryLocation(dictionaryLocation);
        // A delimiter column of "ab" yields 'a'; null or "" yields char 0, the info's mark for no
        // delimiter.
        info.setDictionaryDelimiter((dictionaryDelimiter == null || dictionaryDelimiter.length() == 0) ? (char) 0 : dictionaryDelimiter.charAt(0));
        info.setNumPasswordsInHistory(numPasswordsInHistory);
        info.setMinPasswordAgeInDays(minPasswordAgeInDays);
        info.setPasswordExpiresAfterInDays(passwordExpiresAfterInDays);
        info.setPasswordWarningAfterInDays(passwordWarningAfterInDays);
        info.setChDefaultQuestions(chDefaultQuestions);
        return info;
    }

    /**
     * Takes over every setting of the info except its id.
     */
    public void setPasswordPolicyInfo(PasswordPolicyInfo info) {
        name = info.getName();
        shortDesc = info.getShortDesc();
        maxLength = info.getMaxLength();
        minLength = info.getMinLength();
        minAlphabets = info.getMinAlphabets();
        minNumerals = info.getMinNumerals();
        minAlphaNumerals = info.getMinAlphaNumerals();
        minSpecialChars = info.getMinSpecialChars();
        maxSpecialChars = info.getMaxSpecialChars();
        minUpperCase = info.getMinUpperCase();
        minLowerCase = info.getMinLowerCase();
        minUniqueChars = info.getMinUniqueChars();
        maxRepeatedChars = info.getMaxRepeatedChars();
        minUnicodeChars = info.getMinUnicodeChars();
        maxUnicodeChars = info.getMaxUnicodeChars();
        firstNameDisallowed = info.isFirstNameDisallowed();
        lastNameDisallowed = info.isLastNameDisallowed();
        userIdDisallowed = info.isUserIdDisallowed();
        startsWithAlphabet = info.getStartsWithAlphabet();
        // A null set stays a null column rather than being passed to Utils.
        requiredChars = info.getRequiredChars() == null ? null : Utils.getAsString(info.getRequiredChars());
        disallowedChars = info.getDisallowedChars() == null ? null : Utils.getAsString(info.getDisallowedChars());
        allowedChars = info.getAllowedChars() == null ? null : Utils.getAsString(info.getAllowedChars());
        disallowedSubstrings = info.getDisallowedSubstrings() == null ? null : Utils.getStringSetAsString(info.getDisallowedSubstrings());
        complexPolicy = info.getComplexPolicy();
        dictionaryLocation = info.getDictionaryLocation();
        // Char 0 is stored as null, so a column that held "" comes back null after a round trip
        // through the info.
        dictionaryDelimiter = info.getDictionaryDelimiter() == 0 ? null : String.valueOf(info.getDictionaryDelimiter());
        numPasswordsInHistory = info.getNumPasswordsInHistory();
        minPasswordAgeInDays = info.getMinPasswordAgeInDays();
        passwordExpiresAfterInDays = info.getPasswordExpiresAfterInDays();
        passwordWarningAfterInDays = info.getPasswordWarningAfterInDays();
        chDefaultQuestions = info.getChDefaultQuestions();
    }

    /**
     * The policy with a rule for each setting, built through the policy's setters.
     */
    public PasswordPolicy toPasswordPolicy() {
        // Numbers and flags come through the info; the character, substring and delimiter settings
        // go straight from the stored strings to the policy's string setters below.
        PasswordPolicyInfo info = getPasswordPolicyInfo();
        PasswordPolicy policy = new PasswordPolicy(info.getId());
        policy.setName(info.getName());
        policy.setShortDesc(info.getShortDesc());
        policy.setMaxLength(info.getMaxLength());
        policy.setMinLength(info.getMinLength());
        policy.setMinAlphabets(info.getMinAlphabets());
        policy.setMinNumerals(info.getMinNumerals());
        policy.setMinAlphaNumerals(info.getMinAlphaNumerals());
        policy.setMinSpecialChars(info.getMinSpecialChars());
        policy.setMaxSpecialChars(info.getMaxSpecialChars());
        policy.setMinUpperCase(info.getMinUpperCase());
        policy.setMinLowerCase(info.getMinLowerCase());
        policy.setMinUniqueChars(info.getMinUniqueChars());
        policy.setMaxRepeatedChars(info.getMaxRepeatedChars());
        policy.setMinUnicodeChars(info.getMinUnicodeChars());
        policy.setMaxUnicodeChars(info.getMaxUnicodeChars());
        // Boolean.TRUE.equals maps both null and false to false, so an unset flag turns the rule
        // off instead of failing on unboxing.
        policy.setFirstNameDisallowed(Boolean.TRUE.equals(info.isFirstNameDisallowed()));
        policy.setLastNameDisallowed(Boolean.TRUE.equals(info.isLastNameDisallowed()));
        policy.setUserIdDisallowed(Boolean.TRUE.equals(info.isUserIdDisallowed()));
        policy.setStartsWithAlphabet(Boolean.TRUE.equals(info.getStartsWithAlphabet()));
        policy.setRequiredCharsAsString(requiredChars);
        policy.setDisallowedCharsAsString(disallowedChars);
        policy.setAllowedCharsAsString(allowedChars);
        policy.setDisallowedSubstringsAsString(disallowedSubstrings);
        policy.setComplexPolicy(Boolean.TRUE.equals(info.getComplexPolicy()));
        policy.setDictionaryLocation(dictionaryLocation);
        policy.setDictionaryDelimiterAsString(dictionaryDelimiter);
        policy.setNumPasswordsInHistory(info.getNumPasswordsInHistory());
        policy.setMinPasswordAgeInDays(info.getMinPasswordAgeInDays());
        policy.setPasswordExpiresAfterInDays(info.getPasswordExpiresAfterInDays());
        policy.setPasswordWarningAfterInDays(info.getPasswordWarningAfterInDays());
        return policy;
    }

    /**
     * The rules contradict each other when no password can meet them all: they are applied to a
     * password space in generation order (constraints first, then seeds), and the space refuses
     * what cannot be met.
     */
    public void validatePolicy(Locale locale) throws InconsistentPasswordRulesException {
        // Copied into a new list so the sort below reorders only the copy, not the list the policy
        // returned.
        List<PasswordRule> rules = new ArrayList<PasswordRule>(toPasswordPolicy().getPasswordRules());
        Collections.sort(rules, new PasswordRulesPrecedenceComparator());
        PasswordSpace passwordSpace = new PasswordSpace();
        try {
            // Every rule constrains the space before any rule seeds it, so the seeds meet the full
            // set of constraints. The first rule that throws ends both loops, so only one
            // inconsistency is reported.
            for (PasswordRule rule : rules) {
                rule.constrain(passwordSpace);
            }
            for (PasswordRule rule : rules) {
                rule.seed(passwordSpace);
            }
        } catch (oracle.iam.passwordmgmt.exception.InconsistentPasswordRulesException e) {
            // The exception's message serves as the key when it carries no error code.
            String key = e.getErrorCode() != null ? e.getErrorCode() : e.getMessage();
            Object[] data = e.getErrorData();
            String[] arguments = null;
            if (data != null) {
                arguments = new String[data.length];
                for (int i = 0; i < data.length; i++) {
                    // String.valueOf turns a null element into "null" instead of throwing; with no
                    // error data the arguments stay null.
                    arguments[i] = String.valueOf(data[i]);
                }
            }
            InconsistentRulesDescription desc = new InconsistentRulesDescription(key, arguments);
            desc.localize(locale);
            List<InconsistentRulesDescription> descs = new ArrayList<InconsistentRulesDescription>();
            descs.add(desc);
            // Rethrows as the API exception type this method declares, holding the single
            // localized description.
            throw new InconsistentPasswordRulesException(descs);
        }
    }

    private static Set<Character> toCharSet(String chars) {
        if (chars == null) {
            return null;
        }
        Set<Character> set = new LinkedHashSet<Character>();
        for (char c : chars.toCharArray()) {
            set.add(c);
        }
        return set;
    }

    /**
     * StringTokenizer treats runs of commas as one break and returns no empty tokens; spaces are
     * kept, so "a, b" gives "a" and " b".
     */
    private static Set<String> toStringSet(String strings) {
        if (strings == null) {
            return null;
        }
        Set<String> set = new HashSet<String>();
        StringTokenizer tokenizer = new StringTokenizer(strings, COMMA);
        while (tokenizer.hasMoreTokens()) {
            set.add(tokenizer.nextToken());
        }
        return set;
    }
}
