/*
 * Models one password policy as two parts kept in step: a PasswordPolicyInfo value object holding
 * the configured settings, and an ordered list of PasswordRule objects that enforce them. Most
 * setters write the setting into the info and then call updatePasswordPolicyRules to install,
 * replace or drop the matching rule, so the rule list follows the settings. The id, name, age and
 * audit accessors touch no rule. Settings given as strings use "1" for true, a run of characters
 * for character sets, and comma-separated text for substrings. validate runs every rule against a
 * password and gathers the failed rules' descriptions into a ValidationResult.
 */
package oracle.iam.passwordmgmt.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.iam.passwordmgmt.domain.rules.AllowedCharactersRule;
import oracle.iam.passwordmgmt.domain.rules.ComplexPolicyCharsFromCategoriesRule;
import oracle.iam.passwordmgmt.domain.rules.ComplexPolicyDisallowedUserAttributesRule;
import oracle.iam.passwordmgmt.domain.rules.ComplexPolicyMinLengthRule;
import oracle.iam.passwordmgmt.domain.rules.DictionaryRule;
import oracle.iam.passwordmgmt.domain.rules.DisallowFirstNameRule;
import oracle.iam.passwordmgmt.domain.rules.DisallowLastNameRule;
import oracle.iam.passwordmgmt.domain.rules.DisallowUserIdRule;
import oracle.iam.passwordmgmt.domain.rules.DisallowedCharactersRule;
import oracle.iam.passwordmgmt.domain.rules.DisallowedSubstringsRule;
import oracle.iam.passwordmgmt.domain.rules.MaxLengthRule;
import oracle.iam.passwordmgmt.domain.rules.MaxRepeatedCharsRule;
import oracle.iam.passwordmgmt.domain.rules.MaxSpecialCharsRule;
import oracle.iam.passwordmgmt.domain.rules.MaxUnicodeCharsRule;
import oracle.iam.passwordmgmt.domain.rules.MinAlphabetsRule;
import oracle.iam.passwordmgmt.domain.rules.MinAlphanumeralsRule;
import oracle.iam.passwordmgmt.domain.rules.MinLengthRule;
import oracle.iam.passwordmgmt.domain.rules.MinLowerCaseRule;
import oracle.iam.passwordmgmt.domain.rules.MinNumeralsRule;
import oracle.iam.passwordmgmt.domain.rules.MinSpecialCharsRule;
import oracle.iam.passwordmgmt.domain.rules.MinUnicodeCharsRule;
import oracle.iam.passwordmgmt.domain.rules.MinUniqueCharsRule;
import oracle.iam.passwordmgmt.domain.rules.MinUpperCaseRule;
import oracle.iam.passwordmgmt.domain.rules.PasswordHistoryRule;
import oracle.iam.passwordmgmt.domain.rules.PasswordRule;
import oracle.iam.passwordmgmt.domain.rules.RequiredCharsRule;
import oracle.iam.passwordmgmt.domain.rules.StartsWithAlphabetRule;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.PasswordDictionary;
import oracle.iam.passwordmgmt.vo.PasswordPolicyDescription;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.passwordmgmt.vo.PasswordPolicyViolationsDescription;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/**
 * Rules run in the order they were first installed: replacing a rule keeps its slot, so validation
 * and descriptions list rules in that order.
 */
public class PasswordPolicy {

    /**
     * String forms of boolean flags; the *AsString setters treat only the exact value "1" as true,
     * so null, "true" or "0" all mean false.
     */
    private static final String FALSE_STRING_VALUE = "0";
    private static final String TRUE_STRING_VALUE = "1";
    /**
     * Separator for disallowed substrings, used both when joining them for output and when
     * tokenizing input.
     */
    private static final String COMMA = ",";

    /**
     * Shared policy whose validate accepts every password without running any rule and without
     * attaching policy info or descriptions to the result.
     */
    public static final PasswordPolicy NULL_PASSWORD_POLICY = new PasswordPolicy() {
        @Override
        public ValidationResult validate(char[] password, UserInfo userInfo) {
            return new ValidationResult(true);
        }
    };
    
    /**
     * Holds the configured settings that the getters read back; the same object is attached to
     * every ValidationResult that validate returns.
     */
    private PasswordPolicyInfo passwordPolicyInfo = new PasswordPolicyInfo();
    
    /**
     * Rebuilt on each getDescription call, so it holds the descriptions from the most recent call.
     */
    private List<PasswordRuleDescription> passwordRulesDescription;
    
    /**
     * Rules checked by validate, in list order; the setters keep it in step with the settings
     * through updatePasswordPolicyRules.
     */
    private List<PasswordRule> passwordRules = new ArrayList<PasswordRule>();

    private String id;
    private String name;
    private String desc;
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

    public PasswordPolicy() {
        
    }

    /**
     * Only the id is set; the rule list starts empty, so validate passes any password until
     * setters add rules.
     */
    public PasswordPolicy(String id) {
        passwordPolicyInfo.setId(id);
    }

    public String getId(){
    	return passwordPolicyInfo.getId();
    }

    public void setId(String id) {
        passwordPolicyInfo.setId(id);
    }

    public String getName(){
    	return passwordPolicyInfo.getName();
    }

    public void setName(String name) {
        passwordPolicyInfo.setName(name);
    }

    public String getShortDesc(){
    	return passwordPolicyInfo.getShortDesc();
    }

    public void setShortDesc(String shortDesc) {
        passwordPolicyInfo.setShortDesc(shortDesc);
    }

    /**
     * Zero is treated like null and removes the MaxLengthRule, while any other value installs or
     * replaces it. For example, setMaxLength(20) then setMaxLength(0) leaves no MaxLengthRule in
     * the list. The info keeps the raw value, including 0.
     */
    public void setMaxLength(Integer maxLength){
        passwordPolicyInfo.setMaxLength(maxLength);
        if((maxLength != null) && (maxLength != 0)){
            updatePasswordPolicyRules(MaxLengthRule.class, new MaxLengthRule(maxLength), true);
        }else{
            updatePasswordPolicyRules(MaxLengthRule.class, null, false);
        }
    }


    public Integer getMaxLength(){
    	return passwordPolicyInfo.getMaxLength();
    }

    /**
     * Same null-or-zero convention as setMaxLength; setMinLength(8) puts MinLengthRule(8) in the
     * slot of any earlier MinLengthRule, or appends it if there was none.
     */
    public void setMinLength(Integer minLength) {
        passwordPolicyInfo.setMinLength(minLength);
        if((minLength != null) && (minLength != 0)){
            updatePasswordPolicyRules(MinLengthRule.class, new MinLengthRule(minLength), true);
        }else{
            updatePasswordPolicyRules(MinLengthRule.class, null, false);
        }
    }


    public Integer getMinLength(){
    	return passwordPolicyInfo.getMinLength();
    }

    /**
     * The count setters from here through setMaxRepeatedChars follow the same pattern: store the
     * raw value, then install the rule for a non-zero value or remove it for null or 0.
     */
    public void setMinAlphabets(Integer minAlphabets) {
        passwordPolicyInfo.setMinAlphabets(minAlphabets);
        if((minAlphabets != null) && (minAlphabets != 0)){
            updatePasswordPolicyRules(MinAlphabetsRule.class, new MinAlphabetsRule(minAlphabets), true);
        }else{
            updatePasswordPolicyRules(MinAlphabetsRule.class, null, false);
        }
    }

    public Integer getMinAlphabets(){
    	return passwordPolicyInfo.getMinAlphabets();
    }

    public void setMinNumerals(Integer minNumerals) {
        passwordPolicyInfo.setMinNumerals(minNumerals);
        if((minNumerals != null) && (minNumerals != 0)){
            updatePasswordPolicyRules(MinNumeralsRule.class, new MinNumeralsRule(minNumerals), true);
        }else{
            updatePasswordPolicyRules(MinNumeralsRule.class, null, false);
        }
    }


    public Integer getMinNumerals(){
    	return passwordPolicyInfo.getMinNumerals();
    }

    public void setMinAlphaNumerals(Integer minAlphanumerals){
        passwordPolicyInfo.setMinAlphaNumerals(minAlphanumerals);
        if((minAlphanumerals != null) && (minAlphanumerals != 0)){
            updatePasswordPolicyRules(MinAlphanumeralsRule.class, new MinAlphanumeralsRule(minAlphanumerals), true);
        }else{
            updatePasswordPolicyRules(MinAlphanumeralsRule.class, null, false);
        }
    }


    public Integer getMinAlphaNumerals(){
    	return passwordPolicyInfo.getMinAlphaNumerals();
    }

    public void setMinSpecialChars(Integer minSpecialChars) {
        passwordPolicyInfo.setMinSpecialChars(minSpecialChars);
        if((minSpecialChars != null) && (minSpecialChars != 0)){
            updatePasswordPolicyRules(MinSpecialCharsRule.class, new MinSpecialCharsRule(minSpecialChars), true);
        }else{
            updatePasswordPolicyRules(MinSpecialCharsRule.class, null, false);
        }
    }

    /**
     * A maximum of 0 removes the limit instead of forbidding special characters, because zero
     * drops the rule.
     */
    public void setMaxSpecialChars(Integer maxSpecialChars) {
        passwordPolicyInfo.setMaxSpecialChars(maxSpecialChars);
        if((maxSpecialChars != null) && (maxSpecialChars != 0)){
            updatePasswordPolicyRules(MaxSpecialCharsRule.class, new MaxSpecialCharsRule(maxSpecialChars), true);
        }else{
            updatePasswordPolicyRules(MaxSpecialCharsRule.class, null, false);
        }
    }

    public void setMinUpperCase(Integer minUpperCase) {
        passwordPolicyInfo.setMinUpperCase(minUpperCase);
        if((minUpperCase != null) && (minUpperCase != 0)){
            updatePasswordPolicyRules(MinUpperCaseRule.class, new MinUpperCaseRule(minUpperCase), true);
        }else{
            updatePasswordPolicyRules(MinUpperCaseRule.class, null, false);
        }
    }

    public void setMinLowerCase(Integer minLowerCase){
        passwordPolicyInfo.setMinLowerCase(minLowerCase);
        if((minLowerCase != null) && (minLowerCase != 0)){
            updatePasswordPolicyRules(MinLowerCaseRule.class, new MinLowerCaseRule(minLowerCase), true);
        }else{
            updatePasswordPolicyRules(MinLowerCaseRule.class, null, false);
        }
    }

    public Integer getMinSpecialChars(){
    	return passwordPolicyInfo.getMinSpecialChars();
    }

    public Integer getMaxSpecialChars(){
    	return passwordPolicyInfo.getMaxSpecialChars();
    }

    public Integer getMinUpperCase(){
    	return passwordPolicyInfo.getMinUpperCase();
    }

    public Integer getMinLowerCase(){
    	return passwordPolicyInfo.getMinLowerCase();
    }

    public void setMinUniqueChars(Integer minUniqueChars) {
        passwordPolicyInfo.setMinUniqueChars(minUniqueChars);
        if((minUniqueChars != null) && (minUniqueChars != 0)){
            updatePasswordPolicyRules(MinUniqueCharsRule.class, new MinUniqueCharsRule(minUniqueChars), true);
        }else{
            updatePasswordPolicyRules(MinUniqueCharsRule.class, null, false);
        }
    }

    /**
     * As with the other maxima, 0 means no MaxRepeatedCharsRule at all, not a limit of zero.
     */
    public void setMaxRepeatedChars(Integer maxRepeatedChars){
        passwordPolicyInfo.setMaxRepeatedChars(maxRepeatedChars);
        if((maxRepeatedChars != null) && (maxRepeatedChars != 0)){
            updatePasswordPolicyRules(MaxRepeatedCharsRule.class, new MaxRepeatedCharsRule(maxRepeatedChars), true);
        }else{
            updatePasswordPolicyRules(MaxRepeatedCharsRule.class, null, false);
        }
    }


    public Integer getMinUniqueChars(){
    	return passwordPolicyInfo.getMinUniqueChars();
    }

    public Integer getMaxRepeatedChars(){
    	return passwordPolicyInfo.getMaxRepeatedChars();
    }

    /**
     * Unlike the count setters above, only null removes the rule; 0 still installs
     * MinUnicodeCharsRule(0).
     */
    public void setMinUnicodeChars(Integer minUnicodeChars) {
        passwordPolicyInfo.setMinUnicodeChars(minUnicodeChars);
        if(minUnicodeChars != null){
            updatePasswordPolicyRules(MinUnicodeCharsRule.class, new MinUnicodeCharsRule(minUnicodeChars), true);
        }else{
            updatePasswordPolicyRules(MinUnicodeCharsRule.class, null, false);
        }
    }

    /**
     * Here 0 installs MaxUnicodeCharsRule(0), whereas setMaxSpecialChars(0) removes its rule.
     */
    public void setMaxUnicodeChars(Integer maxUnicodeChars){
        passwordPolicyInfo.setMaxUnicodeChars(maxUnicodeChars);
        if(maxUnicodeChars != null){
            updatePasswordPolicyRules(MaxUnicodeCharsRule.class, new MaxUnicodeCharsRule(maxUnicodeChars), true);
        }else{
            updatePasswordPolicyRules(MaxUnicodeCharsRule.class, null, false);
        }
    }


    public Integer getMinUnicodeChars(){
    	return passwordPolicyInfo.getMinUnicodeChars();
    }


    public Integer getMaxUnicodeChars(){
    	return passwordPolicyInfo.getMaxUnicodeChars();
    }

    /**
     * The argument is unboxed after it has been stored in the info, so it must not be null. True
     * installs a fresh DisallowFirstNameRule and false removes it.
     */
    public void setFirstNameDisallowed(Boolean disallowFirstName){
        passwordPolicyInfo.setFirstNameDisallowed(disallowFirstName);
        if(disallowFirstName){
            updatePasswordPolicyRules(DisallowFirstNameRule.class, new DisallowFirstNameRule(), true);        
        }else{
            updatePasswordPolicyRules(DisallowFirstNameRule.class, null, false);
        } 
    }

    /**
     * Only the exact string "1" enables the rule; null or any other text disables it.
     */
    public void setFirstNameDisallowedAsString(String disallowFirstName) {
        if (!TRUE_STRING_VALUE.equals(disallowFirstName)) {
            setFirstNameDisallowed(false);
        } else {
            setFirstNameDisallowed(true);
        }
    }

    public Boolean isFirstNameDisallowed(){
    	return passwordPolicyInfo.isFirstNameDisallowed();
    }

    public Boolean isLastNameDisallowed(){
    	return passwordPolicyInfo.isLastNameDisallowed();
    }

    /**
     * Same flow as setFirstNameDisallowed: the Boolean must not be null, true installs the rule
     * and false removes it.
     */
    public void setLastNameDisallowed(Boolean disallowLastName){
        passwordPolicyInfo.setLastNameDisallowed(disallowLastName);
        if(disallowLastName){
            updatePasswordPolicyRules(DisallowLastNameRule.class, new DisallowLastNameRule(), true);        
        }else{
            updatePasswordPolicyRules(DisallowLastNameRule.class, null, false);
        } 
    }

    public void setLastNameDisallowedAsString(String disallowLastNameString) {
        if (!TRUE_STRING_VALUE.equals(disallowLastNameString)) {
            setLastNameDisallowed(false);
        } else {
            setLastNameDisallowed(true);
        }
    }

    /**
     * Returns the flag as "1" or "0", mapping an unset (null) flag to "0".
     */
    public String getLastNameDisallowed(){
        if((passwordPolicyInfo.isLastNameDisallowed() != null) && passwordPolicyInfo.isLastNameDisallowed()){
            return TRUE_STRING_VALUE;
        }else{
            return FALSE_STRING_VALUE;
        }
    }

    /**
     * Same flow as setFirstNameDisallowed, for the user id rule; a null argument fails on
     * unboxing.
     */
    public void setUserIdDisallowed(Boolean userIdDisallowed){
        passwordPolicyInfo.setUserIdDisallowed(userIdDisallowed);
        if(userIdDisallowed){
            updatePasswordPolicyRules(DisallowUserIdRule.class, new DisallowUserIdRule(), true);        
        }else{
            updatePasswordPolicyRules(DisallowUserIdRule.class, null, false);
        } 
    }

    public void setUserIdDisallowedAsString(String disallowUserIdString) {
        if (!TRUE_STRING_VALUE.equals(disallowUserIdString)) {
            setUserIdDisallowed(false);
        } else {
            setUserIdDisallowed(true);
        }
    }

    public String getFirstNameDisallowed(){
        if((passwordPolicyInfo.isFirstNameDisallowed() != null) && passwordPolicyInfo.isFirstNameDisallowed()){
            return TRUE_STRING_VALUE;
        }else{
            return FALSE_STRING_VALUE;
        }
    }

    public Boolean isUserIdDisallowed(){
    	return passwordPolicyInfo.isUserIdDisallowed();
    }

    public String getUserIdDisallowed(){
        if((passwordPolicyInfo.isUserIdDisallowed() != null) && passwordPolicyInfo.isUserIdDisallowed()){
            return TRUE_STRING_VALUE;
        }else{
            return FALSE_STRING_VALUE;
        }
    }

    /**
     * Returns the live list, so changes made by callers alter what validate runs and what later
     * setters find.
     */
    public List<PasswordRule> getPasswordRules() {
        return passwordRules;
    }

    /**
     * A null start flag reads as "0".
     */
    public String isStartsWithAlphabetAsString(){
        if((passwordPolicyInfo.getStartsWithAlphabet() != null) && passwordPolicyInfo.getStartsWithAlphabet()){
        	return TRUE_STRING_VALUE;
        }else{
        	return FALSE_STRING_VALUE;
        } 	
    }

    public void setStartsWithAlphabetAsString(String flag){
      if(!TRUE_STRING_VALUE.equals(flag)){
            setStartsWithAlphabet(false);
        }else{
            setStartsWithAlphabet(true);
       }
    }

    public Set<Character> getRequiredChars(){
    	return passwordPolicyInfo.getRequiredChars();
    }

    /**
     * The string setter stores a LinkedHashSet, so text set as "abc" is read back as "abc".
     */
    public String getRequiredCharsAsString() {
        return getAsString(passwordPolicyInfo.getRequiredChars());
    }

    /**
     * Joins the characters in the set's iteration order with no separator; an empty set gives the
     * empty string, and the set must not be null.
     */
    private String getAsString(Set<Character> charSet) {
        StringBuffer reqdCharsBuffer = new StringBuffer();
        for(Character character : charSet) {
            reqdCharsBuffer.append(character);
        }
        return reqdCharsBuffer.toString();   
    }

    /**
     * Non-empty input is deduplicated into an ordered set, and both the info and a new
     * RequiredCharsRule receive that same set. Null or empty input instead stores the
     * requiredChars field into the info and removes the rule. That field starts as an empty set,
     * and nothing in this class adds to it.
     */
    public void setRequiredCharsAsString(String reqdChars) {
        if((reqdChars != null) && (reqdChars.length() != 0)){
            Set<Character> requiredChars = getAsOrderedSet(reqdChars);
            passwordPolicyInfo.setRequiredChars(requiredChars);
            updatePasswordPolicyRules(RequiredCharsRule.class, new RequiredCharsRule(requiredChars), true);
        }else{
            passwordPolicyInfo.setRequiredChars(requiredChars);
            updatePasswordPolicyRules(RequiredCharsRule.class, null, false);
        }

    }


    /**
     * Keeps the first occurrence of each character in input order; for example, "aAba" yields [a,
     * A, b], so repeated characters in configuration text are dropped.
     */
    private LinkedHashSet<Character> getAsOrderedSet(String charsAsString) {
        LinkedHashSet<Character> charSet = new LinkedHashSet<Character>();
        char[] charsArray = charsAsString.toCharArray();
        for (int i = 0; i < charsArray.length; i++){
            charSet.add(charsArray[i]);
        }
        return charSet;
    }

    public String getDisallowedCharsAsString(){
        return getAsString(passwordPolicyInfo.getDisallowedChars());
    }

    /**
     * Same flow as setRequiredCharsAsString; on null or empty input the disallowedChars field,
     * which starts empty, is stored into the info.
     */
    public void setDisallowedCharsAsString(String disallowedCharsAsString){
        if((disallowedCharsAsString != null) && (disallowedCharsAsString.length() != 0)){
            LinkedHashSet<Character> disallowedChars = getAsOrderedSet(disallowedCharsAsString);
            passwordPolicyInfo.setDisallowedChars(disallowedChars);
            updatePasswordPolicyRules(DisallowedCharactersRule.class, new DisallowedCharactersRule(disallowedChars), true);
        }else{
            passwordPolicyInfo.setDisallowedChars(disallowedChars);
            updatePasswordPolicyRules(DisallowedCharactersRule.class, null, false);
        }
    }

    public Set<Character> getDisallowedChars(){
    	return passwordPolicyInfo.getDisallowedChars();
    }

    public Set<Character> getAllowedChars(){
    	return passwordPolicyInfo.getAllowedChars();
    }

    /**
     * Only the info changes here: no AllowedCharactersRule is installed, replaced or removed,
     * unlike in setAllowedCharsAsString.
     */
    public void setAllowedChars(LinkedHashSet<Character> allowedChars) {
        passwordPolicyInfo.setAllowedChars(allowedChars);
    }


    public String getAllowedCharsAsString(){
    	return getAsString(passwordPolicyInfo.getAllowedChars());
    }

    /**
     * Same flow as setRequiredCharsAsString; on null or empty input the allowedChars field is
     * stored into the info and the rule is removed.
     */
    public void setAllowedCharsAsString(String allowedCharsString){
        if((allowedCharsString != null) && (allowedCharsString.length() != 0)){
            LinkedHashSet<Character> allowedChars = this.getAsOrderedSet(allowedCharsString);
            passwordPolicyInfo.setAllowedChars(allowedChars);
            updatePasswordPolicyRules(AllowedCharactersRule.class, new AllowedCharactersRule(allowedChars), true);
        }else{
            passwordPolicyInfo.setAllowedChars(allowedChars);
            updatePasswordPolicyRules(AllowedCharactersRule.class, null, false);
        }

    }

    public Set<String> getDisallowedSubstrings(){
    	return passwordPolicyInfo.getDisallowedSubstrings();
    }

    /**
     * Returns null rather than an empty string when there are no substrings. Otherwise it puts a
     * comma after every element but the last; for example, {ab, cd} gives "ab,cd", in the set's
     * iteration order.
     */
    public String getDisallowedSubstringsAsString() {
        StringBuffer disallowedSubstringsBuffer = new StringBuffer();
        Set<String> disallowedSubstrings = passwordPolicyInfo.getDisallowedSubstrings();
        if((disallowedSubstrings == null) || (disallowedSubstrings.size() == 0)){
            return null;
        }
        int numDisallowedSubstrings = disallowedSubstrings.size();
        int numDisallowedSubstringsCount = 0;
        for(String disallowed : disallowedSubstrings) {
            disallowedSubstringsBuffer.append(disallowed);
            numDisallowedSubstringsCount++;
            if(numDisallowedSubstringsCount < numDisallowedSubstrings){
                disallowedSubstringsBuffer.append(COMMA);
            }
        }
        return disallowedSubstringsBuffer.toString();
    }

    /**
     * StringTokenizer drops empty tokens and keeps spaces, so "ab,,cd " yields {ab, cd }, and a
     * substring that contains a comma cannot be given here. Input made only of commas still
     * installs a DisallowedSubstringsRule, with an empty set.
     */
    public void setDisallowedSubstringsAsString(String disallowedCharsString){
        if((disallowedCharsString != null) && (disallowedCharsString.length() != 0)){	
          StringTokenizer tokenizer = new StringTokenizer(disallowedCharsString, COMMA);
          Set<String> disallowedSubstrings = new HashSet<String>();
          while(tokenizer.hasMoreTokens()){
              disallowedSubstrings.add(tokenizer.nextToken());
          }
          passwordPolicyInfo.setDisallowedSubstrings(disallowedSubstrings);
          updatePasswordPolicyRules(DisallowedSubstringsRule.class, new DisallowedSubstringsRule(disallowedSubstrings), true);         
        }else{
            // On null or empty input the disallowedSubstrings field, which starts empty, is stored
            // and the rule is dropped.
            passwordPolicyInfo.setDisallowedSubstrings(disallowedSubstrings);
            updatePasswordPolicyRules(DisallowedSubstringsRule.class, null, false);
        }
    }

    public Boolean isStartsWithAlphabet(){
    	return passwordPolicyInfo.getStartsWithAlphabet();
    }

    /**
     * Takes a primitive, so there is no null case; true installs a new StartsWithAlphabetRule and
     * false removes it.
     */
    public void setStartsWithAlphabet(boolean startsWithAlphabet){
        passwordPolicyInfo.setStartsWithAlphabet(startsWithAlphabet);
        if(startsWithAlphabet){
            updatePasswordPolicyRules(StartsWithAlphabetRule.class, new StartsWithAlphabetRule(), true);
        }else{
            updatePasswordPolicyRules(StartsWithAlphabetRule.class, null, false);
        }

    }

    public boolean isComplexPolicy(){
    	return passwordPolicyInfo.getComplexPolicy();
    }

    /**
     * Installs or removes the three complex-policy rules together. Each goes through its own
     * updatePasswordPolicyRules call, so any already present keeps its slot and any missing one is
     * appended, in the order length, categories, user attributes. The Boolean must not be null.
     */
    public void setComplexPolicy(Boolean complexPolicy){
        passwordPolicyInfo.setComplexPolicy(complexPolicy);
        if(complexPolicy){
            updatePasswordPolicyRules(ComplexPolicyMinLengthRule.class, new ComplexPolicyMinLengthRule(), true);
            updatePasswordPolicyRules(ComplexPolicyCharsFromCategoriesRule.class, new ComplexPolicyCharsFromCategoriesRule(), true);
            updatePasswordPolicyRules(ComplexPolicyDisallowedUserAttributesRule.class, new ComplexPolicyDisallowedUserAttributesRule(), true);            
        }else{
            updatePasswordPolicyRules(ComplexPolicyMinLengthRule.class, null, false);
            updatePasswordPolicyRules(ComplexPolicyCharsFromCategoriesRule.class, null, false);
            updatePasswordPolicyRules(ComplexPolicyDisallowedUserAttributesRule.class, null, false);
        }
    }

    public String isComplexPolicyAsString(){
        if(passwordPolicyInfo.getComplexPolicy()){
            return TRUE_STRING_VALUE;
        }else{
            return FALSE_STRING_VALUE;
        }
    }

    /**
     * Behaves like the other *AsString setters: only "1" yields true, and null is handled before
     * the comparison.
     */
    public void setComplexPolicyAsString(String isComplexPolicy){
        boolean isComplex = false;
        if(isComplexPolicy != null && isComplexPolicy.equals("1")) {
           isComplex = true;
        }
        this.setComplexPolicy(isComplex);
    }
    
    /**
     * The info is not touched. Later setters edit the given list in place through its iterator and
     * add, so the list must be modifiable.
     */
    public void setPasswordRules(List<PasswordRule> passwordRules) {
        this.passwordRules = passwordRules;
    }


    /**
     * Collects one description per rule, in list order, and also keeps that list in
     * passwordRulesDescription.
     */
    public PasswordPolicyDescription getDescription() {
        passwordRulesDescription = new ArrayList<PasswordRuleDescription>();
        for (PasswordRule passwordRule : passwordRules) {
            passwordRulesDescription.add(passwordRule.getDescription());
        }
        return new PasswordPolicyDescription(passwordRulesDescription);
    }


    /**
     * Runs every rule even after one fails, so the result lists all violations at once. Only
     * InvalidPasswordException counts as a violation; any other exception from a rule propagates.
     * For example, with MinLengthRule and MinNumeralsRule installed and a password that fails
     * both, isValid becomes false and both descriptions are added.
     */
    public ValidationResult validate(char[] password, UserInfo userInfo) {
        Boolean isValid = true;
        PasswordPolicyViolationsDescription policyViolationsDescription = new PasswordPolicyViolationsDescription();
        for (PasswordRule passwordRule : passwordRules) {
            try {
                passwordRule.validate(password, userInfo);
            } catch (InvalidPasswordException e) {
                isValid = false;
                policyViolationsDescription.addViolatedRuleDescription(passwordRule.getDescription());
            }
        }
        // The info is attached whether or not the password passed. The full description, the
        // violations and the header key, used as the error message, are set only on failure.
        ValidationResult validationResult = new ValidationResult(isValid);
        validationResult.setPasswordPolicyInfo(passwordPolicyInfo);
        if(!isValid){
            validationResult.setPasswordPolicyDescription(getDescription());
            validationResult.setPolicyViolationsDescription(policyViolationsDescription);
            validationResult.setValidationErrorMessage(policyViolationsDescription.getHeaderResourceBundleKey());
        }
        return validationResult;
    }

    /**
     * Installs a rule built from a dictionary object directly; the info's location and delimiter
     * are left unchanged.
     */
    public void setDictionary(PasswordDictionary passwordDictionary) {
        updatePasswordPolicyRules(DictionaryRule.class, new DictionaryRule(passwordDictionary), true);
    }

    /**
     * A rule is built only when both a location and a non-zero delimiter are known, so location
     * and delimiter may be set in either order. Calling setDictionaryLocation and then
     * setDictionaryDelimiterAsString(",") builds the rule on the second call. With a location but
     * no delimiter, the rule list is left as it was; a null location removes the DictionaryRule.
     */
    public void setDictionaryLocation(String dictionaryLocation) {
        passwordPolicyInfo.setDictionaryLocation(dictionaryLocation);
        if(dictionaryLocation != null){
            if(passwordPolicyInfo.getDictionaryDelimiter() != 0){
                updatePasswordPolicyRules(DictionaryRule.class, new DictionaryRule(new PasswordDictionary(dictionaryLocation, passwordPolicyInfo.getDictionaryDelimiter())), true);
            }
        }else{
            updatePasswordPolicyRules(DictionaryRule.class, null, false);
        }
    }

    /**
     * Only the first character is used, and the string must be non-empty because charAt(0) throws
     * on an empty string. Null clears the delimiter to char 0, which getDictionaryDelimiter and
     * setDictionaryLocation read as unset, and removes the rule.
     */
    public void setDictionaryDelimiterAsString(String dictionaryDelimiter) {
        if(dictionaryDelimiter != null){
            passwordPolicyInfo.setDictionaryDelimiter(dictionaryDelimiter.charAt(0));
            if(passwordPolicyInfo.getDictionaryLocation() != null){
                updatePasswordPolicyRules(DictionaryRule.class, new DictionaryRule(new PasswordDictionary(passwordPolicyInfo.getDictionaryLocation(), dictionaryDelimiter.charAt(0))), true);
            }
        }else{
            passwordPolicyInfo.setDictionaryDelimiter((char)0);
            updatePasswordPolicyRules(DictionaryRule.class, null, false);
        }
    }

    public String getDictionaryLocation() {
        return passwordPolicyInfo.getDictionaryLocation();
    }

    /**
     * Char 0 means no delimiter and is returned as null; otherwise the result is a one-character
     * string.
     */
    public String getDictionaryDelimiter() {
        if(passwordPolicyInfo.getDictionaryDelimiter() != 0){
            return new String(new char[]{passwordPolicyInfo.getDictionaryDelimiter()});
        }
        return null;
    }

    public Integer getNumPasswordsInHistory() {
        return passwordPolicyInfo.getNumPasswordsInHistory();
    }

    /**
     * Null removes the history rule; any other value, 0 included, installs a PasswordHistoryRule
     * with that count.
     */
    public void setNumPasswordsInHistory(Integer numPasswordsInHistory) {
        passwordPolicyInfo.setNumPasswordsInHistory(numPasswordsInHistory);
        if(numPasswordsInHistory != null){
            updatePasswordPolicyRules(PasswordHistoryRule.class, new PasswordHistoryRule(numPasswordsInHistory), true);
        }else{
            updatePasswordPolicyRules(PasswordHistoryRule.class, null, false);
        }
    }

    // Replaces (op true) or removes (op false) the first rule of the given class; appends the rule if none is found and op is true.
    private <T extends PasswordRule>void updatePasswordPolicyRules(Class<T> clazz, T rule, boolean op){
        // The match uses isAssignableFrom, so a rule whose class is clazz or a subclass of it
        // counts, and null entries are skipped. Because a match is replaced in place, each rule
        // keeps its position across updates.
        ListIterator<PasswordRule> listItr = passwordRules.listIterator();
        boolean addRule = true;
        while(listItr.hasNext()){
          PasswordRule pwdRule = listItr.next();
          if((pwdRule != null) && clazz.isAssignableFrom(pwdRule.getClass())){
              if(op){
                  listItr.set(rule);
              }
              else{
                  listItr.remove();
              }
              addRule = false;
              break;
          }
      }
        // Removing an absent class does nothing; enabling an absent one appends it at the end, so
        // newly enabled rules run last in validate.
        if(op && addRule){
            passwordRules.add(rule);
        }
    }

    /**
     * Age and expiry settings live only in the info; no rule in this class enforces them.
     */
    public Integer getMinPasswordAgeInDays() {
        return passwordPolicyInfo.getMinPasswordAgeInDays();
    }

    public void setMinPasswordAgeInDays(Integer minPasswordAgeInDays) {
        passwordPolicyInfo.setMinPasswordAgeInDays(minPasswordAgeInDays);
    }

    public Integer getPasswordExpiresAfterInDays() {
        return passwordPolicyInfo.getPasswordExpiresAfterInDays();
    }

    public void setPasswordExpiresAfterInDays(Integer passwordExpiresAfterInDays) {
        passwordPolicyInfo.setPasswordExpiresAfterInDays(passwordExpiresAfterInDays);
    }

    public Integer getPasswordWarningAfterInDays() {
        return passwordPolicyInfo.getPasswordWarningAfterInDays();
    }

    public void setPasswordWarningAfterInDays(Integer passwordWarningAfterInDays) {
        passwordPolicyInfo.setPasswordWarningAfterInDays(passwordWarningAfterInDays);
    }

    /**
     * True whenever a non-null history count is stored, 0 included, which matches when
     * setNumPasswordsInHistory installed a PasswordHistoryRule.
     */
    public boolean containsHistoryRule(){
      return passwordPolicyInfo.getNumPasswordsInHistory() != null;
    }



	private Boolean startsWithAlphabet = false;
	private Integer minUnicodeChars;
	private Integer maxUnicodeChars;
	private Boolean firstNameDisallowed = false;
	private Boolean lastNameDisallowed = false;
	private Boolean userIdDisallowed = false;
	private Boolean complexPolicy = false;
	private Integer minPasswordAgeInDays;
	private Integer passwordExpiresAfterInDays;
	private Integer passwordWarningAfterInDays;
	/**
	 * Stored into the info by setRequiredCharsAsString on empty input; nothing in this class adds
	 * to it.
	 */
	private Set<Character> requiredChars = new HashSet<Character>();
	/**
	 * Like requiredChars, these sets are stored into the info by their string setters on empty
	 * input.
	 */
	private LinkedHashSet<Character> disallowedChars = new LinkedHashSet<Character>();
	private LinkedHashSet<Character> allowedChars = new LinkedHashSet<Character>();
	private Set<String> disallowedSubstrings = new HashSet<String>();
	private String dictionaryLocation;
	private char dictionaryDelimiter;
	private Integer numPasswordsInHistory;

	/**
	 * Priority and the audit fields live on this object only, not in the info, and no rule reads
	 * them.
	 */
	private Integer priority;
	private Date create;
	private Integer createby;
	private Date update;
	private Integer updateby;
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public Date getCreate() {
		return create;
	}
	public void setCreate(Date create) {
		this.create = create;
	}
	public Date getUpdate() {
		return update;
	}
	public void setUpdate(Date update) {
		this.update = update;
	}
	public Integer getCreateby() {
		return createby;
	}
	public void setCreateby(Integer createby) {
		this.createby = createby;
	}
	public Integer getUpdateby() {
		return updateby;
	}
	public void setUpdateby(Integer updateby) {
		this.updateby = updateby;
	}
	
}
