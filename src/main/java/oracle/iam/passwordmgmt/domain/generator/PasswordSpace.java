package oracle.iam.passwordmgmt.domain.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.passwordmgmt.exception.InconsistentPasswordRulesException;
import oracle.iam.passwordmgmt.resources.LRB;

/**
 * PasswordSpace acts as a placeholder for the CharacterGroups.
 * Valid characters that can be a part of the password are provided by setPasswordCharacters(),
 * characters can be removed by removeCharacters() or added by addRandomCharsToPasswordBuffer().
 * getPasswordBuffer() provides the set of characters present in the buffer.
 * <p/>
 * The rules ensure, this set of characters will either become the final password
 * or they will be input to drive the generation of the final password.
 *
 *
 */
public class PasswordSpace {

    /**
     * Used as the shortest length when no min length was set.
     */
    public static final int DEFAULT_PASSWORD_LENGTH = 8;
    private List<Character> passwordBuffer = new ArrayList<Character>();
    private PasswordCharSet passwordCharSet = new PasswordCharSet();
    private int minLength = 0;
    /**
     * MAX_VALUE and zero act as "not set" markers for getPasswordMinLength.
     */
    private int maxLength = Integer.MAX_VALUE;
    private int maxRepeatedChars;
    private Map<PasswordCharSet.CharacterCategory, Integer> charCategoryMaxOccurences = new HashMap<PasswordCharSet.CharacterCategory, Integer>();

    /**
     * Retrieves the max length of the password to be generated
     * @return -
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Retrieves the min length of the password to be generated
     * @return -
     */
    public int getMinLength() {
        return minLength;
    }

    /**
     * Retrieves the password buffer holding the characters selected during password generation
     * @return -
     */
    public List<Character> getPasswordBuffer() {
        return passwordBuffer;
    }

    /**
     * Retrieves the Set of charcters used as pool for generating the password characters
     * @return -
     */
    public Set<Character> getPasswordCharacters() {
        return passwordCharSet.getCharacters();
    }

    /**
     * Removes the characters not used to generate password.
     * @param disallowedCharacters -
     */
    public void removeCharacters(Set<Character> disallowedCharacters){
        passwordCharSet.remove(disallowedCharacters);
    }

    /**
     * Sets the max length for the password to be generated
     * @param maxLength -
     */
    public void setMaxLength(int maxLength) {
        // A max length below the current buffer size is also rejected, since characters already
        // required cannot be taken out.
        if (maxLength < minLength) {
            String message = LRB.DEFAULT.getString("IAM-3053014",
                    minLength, maxLength);
            InconsistentPasswordRulesException exception = new InconsistentPasswordRulesException(message);
            exception.setErrorCode("IAM-3053014");
            exception.setErrorData(new Object[] {minLength, maxLength});
            throw exception;
        }
        else if(passwordBuffer.size()>maxLength){
            throw new InconsistentPasswordRulesException("Other passwordSpace mandate that the length of the password is greater than the specified max length:"+maxLength);
        }

        this.maxLength = maxLength;
    }

    /**
     * Sets the min lenght for the password to be generated
     * @param minLength -
     */
    public void setMinLength(int minLength) {

        // Only checked against the max length; the buffer size is not considered here.
        if (minLength > maxLength) {
            String message = LRB.DEFAULT.getString("IAM-3053014",
                    minLength, maxLength);
            InconsistentPasswordRulesException exception = new InconsistentPasswordRulesException(message);
            exception.setErrorCode("IAM-3053014");
            exception.setErrorData(new Object[] {minLength, maxLength});
            throw exception;
        }
        this.minLength = minLength;
    }

    /**
     * Sets the characters to be used as pool for password generation
     * @param passwordCharacters -
     */
    public void setPasswordCharacters(Set<Character> passwordCharacters) {
        passwordCharSet.setAllowedCharacters(passwordCharacters);
    }

    /**
     * Ensures the password generation will meet the MaxLength contraint and does not exceed the specified limit.
     * Rather than generating password and removing the additionals character before the end, we can enforce before adding more characters
     *
     * @param numCharsToAdd Number of characters to be added to password buffer
     */
    private void checkMaxLengthConstraint(int numCharsToAdd) {

        // Checked before adding so a rule set that needs more characters than allowed fails early.
        // Example: 6 buffered, adding 3 with max 8 throws.
        if (passwordBuffer.size() + numCharsToAdd > maxLength){
            String message = LRB.DEFAULT.getString("IAM-3053074",
                    numCharsToAdd);
            InconsistentPasswordRulesException exception = new InconsistentPasswordRulesException(message);
            exception.setErrorCode("IAM-3053074");
            exception.setErrorData(new Object[] {minLength, maxLength});
            throw exception;
        }
    }

    /**
     * Decides the shortest length of the password to be generated.
     * The min length is used when set, the default length otherwise;
     * either is capped by the max length when that is set.
     *
     * @return -
     */
    public int getPasswordMinLength() {
        // Example: min 10 with max 8 gives 8; no min with max 6 gives 6; neither set gives 8.
        if(isMinLengthSet()){
            if(isMaxLengthSet())
                return Math.min(minLength, maxLength);
            return minLength;
        }
        if(isMaxLengthSet()){
            return Math.min(DEFAULT_PASSWORD_LENGTH,maxLength);
        }
        return DEFAULT_PASSWORD_LENGTH;
    }

    /**
     * Determines if the minimum length has been set
     * @return true if minimum length has been set
     */
    private boolean isMinLengthSet() {
        // A min length explicitly set to zero is indistinguishable from unset and falls back to
        // the default.
        return minLength != 0;
    }

    /**
     * Determines if the maximum length has been set
     * @return true if maximum length has been set
     */
    private boolean isMaxLengthSet() {
        return maxLength != Integer.MAX_VALUE;
    }

    /**
     * Picks and returns a random character from the available character pool
     * @return random character
     */
    public Character getRandomCharacter() {
        return passwordCharSet.getRandomCharacter();
    }

    /**
     * Adds a number of random characters to the password bufer
     * @param numChars
     */
    public void addCharactersToBuffer(int numChars) {
        // Unlike addCharacterToBuffer, this skips the max length check.
        for (int i = 0; i < numChars; i++) {

            passwordBuffer.add(getRandomCharacter());
        }
    }

    /**
     * Adds a  character to the password bufer
     * @param character
     */
    public void addCharacterToBuffer(Character character) {
        checkMaxLengthConstraint(1);
        passwordBuffer.add(character);
    }

    /**
     * Retrieves the maximum characters that can repeat
     * @return
     */
    public int getMaxRepeatedChars() {
        return maxRepeatedChars;
    }

    /**
     * Sets the max mumber of characters that can repeat to specified value
     * @param maxRepeatedChars
     */
    public void setMaxRepeatedChars(int maxRepeatedChars) {
        this.maxRepeatedChars = maxRepeatedChars;
    }


    /**
     * Adds the given number of random characters of the given category to the password buffer
     *
     * @param charCategory
     * @param numChars
     */
    public void addRandomCharsToPasswordBuffer(PasswordCharSet.CharacterCategory charCategory, int numChars) {
        // Length is checked before picking, so a failing call leaves both the buffer and the
        // character pools unchanged.
        checkMaxLengthConstraint(numChars);
        List<Character> randomChars = passwordCharSet.getRandomChars(charCategory, numChars);
        // A category holding fewer characters than requested yields an empty list, caught here as
        // inconsistent rules.
        if (randomChars.size() < numChars) {
            String message = LRB.DEFAULT.getString("IAM-3053073",
                    numChars, charCategory);
            InconsistentPasswordRulesException exception = new InconsistentPasswordRulesException(message);
            exception.setErrorCode("IAM-3053073");
            exception.setErrorData(new Object[] {numChars, charCategory});
            throw exception;
        }
        passwordBuffer.addAll(randomChars);
    }

    public void setMaxOccurences(PasswordCharSet.CharacterCategory charCategory, int maxChars) {
        charCategoryMaxOccurences.put(charCategory, maxChars);
    }

    /**
     * Unboxing throws NullPointerException for a category never set through setMaxOccurences.
     */
    public int getMaxOccurences(PasswordCharSet.CharacterCategory charCategory) {
        return charCategoryMaxOccurences.get(charCategory);
    }
}
