/*
 * Holds every setting of a password policy as plain values, with getters and setters that do no
 * checks, so any combination, such as a minimum above the maximum, can be stored here.
 * OimPasswordPolicy fills it from a stored row in getPasswordPolicyInfo, copies it back in
 * setPasswordPolicyInfo, and reads it again while building a PasswordPolicy. Character settings
 * are sets of Character and disallowed substrings are a set of String, while the stored row keeps
 * plain strings.
 */
package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;
import java.util.Set;

/**
 * The settings of a password policy as stored and as handed to callers. A null number or flag
 * means the setting is not part of the policy; a zero delimiter means no dictionary delimiter.
 */
public class PasswordPolicyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * String form of the numeric PWR key as produced by OimPasswordPolicy.getId.
     * setPasswordPolicyInfo does not copy it back, so changing it here does not move a stored
     * policy to another key.
     */
    private String id;
    private String name;
    private String shortDesc;
    /**
     * Counts and limits are boxed so that null can mean unset. When OimPasswordPolicy builds a
     * PasswordPolicy it passes them on as Integer, nulls included.
     */
    private Integer maxLength;
    private Integer minLength;
    private Integer minAlphabets;
    private Integer minNumerals;
    private Integer minAlphaNumerals;
    private Integer minSpecialChars;
    private Integer maxSpecialChars;
    private Integer minUpperCase;
    private Integer minLowerCase;
    private Integer minUniqueChars;
    private Integer maxRepeatedChars;
    private Integer minUnicodeChars;
    private Integer maxUnicodeChars;
    /**
     * Boxed flags; null and false both become false in the PasswordPolicy that
     * OimPasswordPolicy.toPasswordPolicy builds.
     */
    private Boolean firstNameDisallowed;
    private Boolean lastNameDisallowed;
    private Boolean userIdDisallowed;
    private Boolean startsWithAlphabet;
    /**
     * When filled from a stored row, these sets hold each character once, in the order it first
     * appears there; null and an empty set are distinct values.
     */
    private Set<Character> requiredChars;
    private Set<Character> disallowedChars;
    private Set<Character> allowedChars;
    /**
     * When filled from a stored row this set is unordered and never holds an empty string, since
     * the comma split skips empty pieces.
     */
    private Set<String> disallowedSubstrings;
    private Boolean complexPolicy;
    private String dictionaryLocation;
    /**
     * Primitive, so a new instance starts with char 0, the value read as no delimiter; any other
     * value is stored as a one-character string.
     */
    private char dictionaryDelimiter;
    private Integer numPasswordsInHistory;
    private Integer minPasswordAgeInDays;
    private Integer passwordExpiresAfterInDays;
    private Integer passwordWarningAfterInDays;
    /**
     * Copied to and from the stored row like the other settings, but not passed on when
     * OimPasswordPolicy builds a PasswordPolicy.
     */
    private String chDefaultQuestions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMinAlphabets() {
        return minAlphabets;
    }

    public void setMinAlphabets(Integer minAlphabets) {
        this.minAlphabets = minAlphabets;
    }

    public Integer getMinNumerals() {
        return minNumerals;
    }

    public void setMinNumerals(Integer minNumerals) {
        this.minNumerals = minNumerals;
    }

    public Integer getMinAlphaNumerals() {
        return minAlphaNumerals;
    }

    public void setMinAlphaNumerals(Integer minAlphaNumerals) {
        this.minAlphaNumerals = minAlphaNumerals;
    }

    public Integer getMinSpecialChars() {
        return minSpecialChars;
    }

    public void setMinSpecialChars(Integer minSpecialChars) {
        this.minSpecialChars = minSpecialChars;
    }

    public Integer getMaxSpecialChars() {
        return maxSpecialChars;
    }

    public void setMaxSpecialChars(Integer maxSpecialChars) {
        this.maxSpecialChars = maxSpecialChars;
    }

    public Integer getMinUpperCase() {
        return minUpperCase;
    }

    public void setMinUpperCase(Integer minUpperCase) {
        this.minUpperCase = minUpperCase;
    }

    public Integer getMinLowerCase() {
        return minLowerCase;
    }

    public void setMinLowerCase(Integer minLowerCase) {
        this.minLowerCase = minLowerCase;
    }

    public Integer getMinUniqueChars() {
        return minUniqueChars;
    }

    public void setMinUniqueChars(Integer minUniqueChars) {
        this.minUniqueChars = minUniqueChars;
    }

    public Integer getMaxRepeatedChars() {
        return maxRepeatedChars;
    }

    public void setMaxRepeatedChars(Integer maxRepeatedChars) {
        this.maxRepeatedChars = maxRepeatedChars;
    }

    public Integer getMinUnicodeChars() {
        return minUnicodeChars;
    }

    public void setMinUnicodeChars(Integer minUnicodeChars) {
        this.minUnicodeChars = minUnicodeChars;
    }

    public Integer getMaxUnicodeChars() {
        return maxUnicodeChars;
    }

    public void setMaxUnicodeChars(Integer maxUnicodeChars) {
        this.maxUnicodeChars = maxUnicodeChars;
    }

    /**
     * Named like a boolean getter but returns a Boolean that may be null, and unboxing a null
     * throws; OimPasswordPolicy compares it with Boolean.TRUE instead.
     */
    public Boolean isFirstNameDisallowed() {
        return firstNameDisallowed;
    }

    public void setFirstNameDisallowed(Boolean firstNameDisallowed) {
        this.firstNameDisallowed = firstNameDisallowed;
    }

    public Boolean isLastNameDisallowed() {
        return lastNameDisallowed;
    }

    public void setLastNameDisallowed(Boolean lastNameDisallowed) {
        this.lastNameDisallowed = lastNameDisallowed;
    }

    public Boolean isUserIdDisallowed() {
        return userIdDisallowed;
    }

    public void setUserIdDisallowed(Boolean userIdDisallowed) {
        this.userIdDisallowed = userIdDisallowed;
    }

    public Boolean getStartsWithAlphabet() {
        return startsWithAlphabet;
    }

    public void setStartsWithAlphabet(Boolean startsWithAlphabet) {
        this.startsWithAlphabet = startsWithAlphabet;
    }

    /**
     * Returns the set held here, not a copy, so changes made through it show in this object and in
     * anything later built from it.
     */
    public Set<Character> getRequiredChars() {
        return requiredChars;
    }

    /**
     * Keeps the caller's set itself; OimPasswordPolicy passes it to Utils.getAsString when
     * storing.
     */
    public void setRequiredChars(Set<Character> requiredChars) {
        this.requiredChars = requiredChars;
    }

    public Set<Character> getDisallowedChars() {
        return disallowedChars;
    }

    public void setDisallowedChars(Set<Character> disallowedChars) {
        this.disallowedChars = disallowedChars;
    }

    public Set<Character> getAllowedChars() {
        return allowedChars;
    }

    public void setAllowedChars(Set<Character> allowedChars) {
        this.allowedChars = allowedChars;
    }

    public Set<String> getDisallowedSubstrings() {
        return disallowedSubstrings;
    }

    public void setDisallowedSubstrings(Set<String> disallowedSubstrings) {
        this.disallowedSubstrings = disallowedSubstrings;
    }

    public Boolean getComplexPolicy() {
        return complexPolicy;
    }

    public void setComplexPolicy(Boolean complexPolicy) {
        this.complexPolicy = complexPolicy;
    }

    public String getDictionaryLocation() {
        return dictionaryLocation;
    }

    public void setDictionaryLocation(String dictionaryLocation) {
        this.dictionaryLocation = dictionaryLocation;
    }

    /**
     * Returns char 0 when no delimiter is set, never null.
     */
    public char getDictionaryDelimiter() {
        return dictionaryDelimiter;
    }

    public void setDictionaryDelimiter(char dictionaryDelimiter) {
        this.dictionaryDelimiter = dictionaryDelimiter;
    }

    public Integer getNumPasswordsInHistory() {
        return numPasswordsInHistory;
    }

    public void setNumPasswordsInHistory(Integer numPasswordsInHistory) {
        this.numPasswordsInHistory = numPasswordsInHistory;
    }

    public Integer getMinPasswordAgeInDays() {
        return minPasswordAgeInDays;
    }

    public void setMinPasswordAgeInDays(Integer minPasswordAgeInDays) {
        this.minPasswordAgeInDays = minPasswordAgeInDays;
    }

    public Integer getPasswordExpiresAfterInDays() {
        return passwordExpiresAfterInDays;
    }

    public void setPasswordExpiresAfterInDays(Integer passwordExpiresAfterInDays) {
        this.passwordExpiresAfterInDays = passwordExpiresAfterInDays;
    }

    public Integer getPasswordWarningAfterInDays() {
        return passwordWarningAfterInDays;
    }

    public void setPasswordWarningAfterInDays(Integer passwordWarningAfterInDays) {
        this.passwordWarningAfterInDays = passwordWarningAfterInDays;
    }

    public String getChDefaultQuestions() {
        return chDefaultQuestions;
    }

    public void setChDefaultQuestions(String chDefaultQuestions) {
        this.chDefaultQuestions = chDefaultQuestions;
    }
}
