package oracle.iam.passwordmgmt.domain.generator;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.passwordmgmt.utils.Utils;

/**
 * A Password Space contains the sets of characters that the Password Generator can choose from to build a password.
 * <p>A character can be available in one or more character group. Eg: Alphabets exist in the set formed by lowercase and the uppercase group.</p>
 * <p/>
 * <p><b>Example of a password space (randomness can be increased by adding characters like !@#$%*() etc to this set):</b></p>
 * <p/>
 * <i>aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ0123456789</i>
 * <p>Since the alphabets can be present in lowercase or as uppercase, they form two groups in the above set.</p>
 * <p/>
 * <p>This class maintains a set of no-repeat sets to provide a source for generating password components.</p>
 */
public class PasswordCharSet {

    /**
     * ALPHABETS and ALPHANUMERALS are only used for picking characters; the pools keep just
     * LOWERCASE, UPPERCASE, NUMERALS and SPECIAL_CHAR groups.
     */
    public enum CharacterCategory {LOWERCASE, UPPERCASE, ALPHABETS, NUMERALS, ALPHANUMERALS, SPECIAL_CHAR}

    public static final Character[] SPECIAL_CHARACTERS = new Character[]{'`', '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '_', '=', '+', '[', '{', ']', '}', '|', ';', ':', '\'', '\"', ',', '>', '<', '.', '?', '/', '\\'};
    private static final Character[] LOWERCASE_ALPHABETS = new Character[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    private static final Character[] UPPERCASE_ALPHABETS = new Character[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private static final Character[] NUMERALS = new Character[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private Set<Character> lowercaseAlphabets = Utils.getAsSet(LOWERCASE_ALPHABETS);
    private Set<Character> uppercaseAlphabets = Utils.getAsSet(UPPERCASE_ALPHABETS);
    private Set<Character> numerals = Utils.getAsSet(NUMERALS);
    private Set<Character> specialCharacters = Utils.getAsSet(SPECIAL_CHARACTERS);
    /**
     * The default pool holds the very sets in the fields above, so removing from a pool group also
     * changes what getRandomChars draws from.
     */
    private Map<CharacterCategory, Set<Character>> currentCharPool = createDefaultCharPool();
    /**
     * Characters withdrawn from the current pool collect here and become the new current pool once
     * every current group is empty.
     */
    private Map<CharacterCategory, Set<Character>> secondaryCharacterPool = createEmptyCharPool();
    private SecureRandom secureRandom = new SecureRandom();

    /**
     * Retrieves the current characters available left for use in the user password.
     *
     * @return Set of all the characters (that are unused till now to construct a password)
     */
    public Set<Character> getCharacters() {
        Set<Character> allChars = new HashSet<Character>();
        Collection<Set<Character>> charGroups = currentCharPool.values();
        for (Set<Character> charGroup : charGroups) {
            allChars.addAll(charGroup);
        }
        return allChars;
    }

    /**
     * Retrieves a random character from the character set that has not previously been used in this generation transaction.
     *
     * @return a Character that is randomly selected.
     */
    public Character getRandomCharacter() {
        // Groups are drained in a fixed order, lowercase, numerals, uppercase, special, so
        // consecutive calls take from one group until it is empty.
        Set<Character> characters = getCurrentCharGroup();
        Character selectedChar = getRandomCharacter(Utils.getAsList(characters));
        // The list built from the group is a copy, so the pick must be withdrawn explicitly to
        // leave the current pool.
        withdrawCharacter(selectedChar);
        return selectedChar;
    }

    /**
     * Retrieves a random character from the list and removes it from the list,
     * unless it is the only one left.
     *
     * @param characters
     * @return A character from the specified list.
     */
    public Character getRandomCharacter(List<Character> characters) {

        // With one entry left the character is returned without removal; this means an empty list
        // throws from nextInt.
        if (characters.size() == 1)
            return characters.get(0);
        int charIndex = secureRandom.nextInt(characters.size());
        Character randomChar = characters.get(charIndex);
        characters.remove(charIndex);
        return randomChar;
    }

    /**
     * Retrieves a set of characters from the specified char category.
     *
     * @param charCategory category to pick the characters from
     * @param numChars     number of characters to pick
     * @return List of characters from the specified category if it holds enough characters. Else empty list.
     */
    public List<Character> getRandomChars(CharacterCategory charCategory, int numChars) {
        // For category groups this list is a fresh copy of the shared set, so removals inside the
        // loop only keep picks distinct within this call.
        List<Character> charList = getCharList(charCategory);
        // Too few characters gives an empty list instead of a partial one; callers treat a short
        // result as a failure.
        if (charList.size() < numChars)
            return new ArrayList<Character>();
        List<Character> selectedChars = new ArrayList<Character>();
        for (int i = 0; i < numChars; i++) {
            selectedChars.add(getRandomCharacter(charList));
        }
        // Withdrawing moves the picks to the secondary pool so later random picks avoid them until
        // the pools switch.
        withdrawCharacter(selectedChars);
        return selectedChars;
    }

    /**
     * Removes all the disallowed characters.
     *
     * @param disallowedCharacters
     */
    public void remove(Set<Character> disallowedCharacters) {
        for (Character character : disallowedCharacters) {
            removeFromCharPool(character, currentCharPool);
        }
    }

    /**
     * Initializes and populates the set of character pools using the allowed characters set.
     *
     * @param allowedChars
     */
    public void setAllowedCharacters(Set<Character> allowedChars) {
        // The groups are cleared in place, so when the default pool is still in use the shared
        // category sets become empty too.
        clearCharGroups();
        for (Character character : allowedChars) {
            addToCharPool(character);
        }
    }

    /**
     * Determine the group to which the character belongs and add it to that group of the given char pool.
     *
     * @param character     character under consideration
     * @param characterPool collection of all available character pools
     */
    private void addCharacterToPool(Character character, Map<CharacterCategory, Set<Character>> characterPool) {

        // Case is tested before digit and special, so a character lands in at most one group;
        // anything matching none is dropped silently.
        if (Character.isLowerCase(character)) {
            characterPool.get(CharacterCategory.LOWERCASE).add(character);
        } else if (Character.isUpperCase(character)) {
            characterPool.get(CharacterCategory.UPPERCASE).add(character);
        } else if (Character.isDigit(character)) {
            characterPool.get(CharacterCategory.NUMERALS).add(character);
        } else if (Utils.isSpecialCharacter(character)) {
            characterPool.get(CharacterCategory.SPECIAL_CHAR).add(character);
        }
    }

    /**
     * Adds the character to the current character pool
     *
     * @param character
     */
    private void addToCharPool(Character character) {
        addCharacterToPool(character, currentCharPool);
    }

    /**
     * Adds a withdrawn character to the secondary pool, which is used once the current pool is exhausted.
     *
     * @param character
     */
    private void addToSecondaryCharPool(Character character) {
        addCharacterToPool(character, secondaryCharacterPool);
    }

    /**
     * Clears all the character groups of the current pool before adding new characters to the pool
     */
    private void clearCharGroups() {

        Collection<Set<Character>> charGroups = currentCharPool.values();
        for (Set<Character> charGroup : charGroups) {
            charGroup.clear();
        }
    }

    /**
     * Initiatlise the default character pool with default character sequences
     *
     * @return
     */
    private Map<CharacterCategory, Set<Character>> createDefaultCharPool() {

        Map<CharacterCategory, Set<Character>> charPool = new HashMap<CharacterCategory, Set<Character>>();
        charPool.put(CharacterCategory.LOWERCASE, lowercaseAlphabets);
        charPool.put(CharacterCategory.UPPERCASE, uppercaseAlphabets);
        charPool.put(CharacterCategory.NUMERALS, numerals);
        charPool.put(CharacterCategory.SPECIAL_CHAR, specialCharacters);
        return charPool;
    }

    /**
     * Creates a character pool with empty groups
     *
     * @return
     */
    private Map<CharacterCategory, Set<Character>> createEmptyCharPool() {

        Map<CharacterCategory, Set<Character>> charPool = new HashMap<CharacterCategory, Set<Character>>();
        charPool.put(CharacterCategory.LOWERCASE, new HashSet<Character>());
        charPool.put(CharacterCategory.UPPERCASE, new HashSet<Character>());
        charPool.put(CharacterCategory.NUMERALS, new HashSet<Character>());
        charPool.put(CharacterCategory.SPECIAL_CHAR, new HashSet<Character>());
        return charPool;
    }

    /**
     * Build the alphabets collections from underlying character pool
     * @return alphabets Collection
     */
    private Set<Character> getAlphabeticChars() {

        Set<Character> alphabets = new HashSet<Character>();
        alphabets.addAll(lowercaseAlphabets);
        alphabets.addAll(uppercaseAlphabets);
        return alphabets;
    }

    /**
     * Creates the alphabet character List that forms the underlying pool for password generation
     * @return List of alphabet character set forming the pool for generation
     */
    private List<Character> getAlphabetsList(){
        return Utils.getAsList(getAlphabeticChars());
    }

    /**
     * Creates the alphanumeric character list that forms the underlying pool for password generation
     * @return List of alphanumeric character set forming the pool for generation
     */
    private List<Character> getAlphaNumerals() {
        List<Character> alphanumeralsList = new ArrayList<Character>();
        alphanumeralsList.addAll(getAlphabetsList());
        alphanumeralsList.addAll(Utils.getAsList(numerals));
        return alphanumeralsList;
    }

    /**
     * Retrieves the available characters based on the specified character category
     * @param charCategory Character category to be used for generation
     * @return List of character from the corresponding character category
     */
    private List<Character> getCharList(CharacterCategory charCategory) {
        switch (charCategory) {
            case UPPERCASE:
                return Utils.getAsList(uppercaseAlphabets);
            case LOWERCASE:
                return Utils.getAsList(lowercaseAlphabets);
            case ALPHABETS:
                return Utils.getAsList(getAlphabeticChars());
            case NUMERALS:
                return Utils.getAsList(numerals);
            case ALPHANUMERALS:
                return getAlphaNumerals();
            case SPECIAL_CHAR:
                return Utils.getAsList(specialCharacters);
        }
        return new ArrayList<Character>();
    }

    /**
     * Returns the first non-empty group of the current pool, switching to the secondary pool when all groups are empty
     * @return Set of character present in the current character group
     */
    private Set<Character> getCurrentCharGroup() {
        // If both pools are entirely empty this recursion never ends, because switching just
        // installs another empty pool.
        if (currentCharPool.get(CharacterCategory.LOWERCASE).size() != 0)
            return currentCharPool.get(CharacterCategory.LOWERCASE);
        if (currentCharPool.get(CharacterCategory.NUMERALS).size() != 0)
            return currentCharPool.get(CharacterCategory.NUMERALS);
        if (currentCharPool.get(CharacterCategory.UPPERCASE).size() != 0)
            return currentCharPool.get(CharacterCategory.UPPERCASE);
        if (currentCharPool.get(CharacterCategory.SPECIAL_CHAR).size() != 0)
            return currentCharPool.get(CharacterCategory.SPECIAL_CHAR);
        switchCharPools();
        return getCurrentCharGroup();
    }

    /**
     * Removes the specified character from the input charPool based on the character category
     *
     * @param character
     * @param charPool
     */
    private void removeFromCharPool(Character character, Map<CharacterCategory, Set<Character>> charPool) {

        if (Character.isLowerCase(character)) {
            charPool.get(CharacterCategory.LOWERCASE).remove(character);
        } else if (Character.isUpperCase(character)) {
            charPool.get(CharacterCategory.UPPERCASE).remove(character);
        } else if (Character.isDigit(character)) {
            charPool.get(CharacterCategory.NUMERALS).remove(character);
        } else if (Utils.isSpecialCharacter(character)) {
            charPool.get(CharacterCategory.SPECIAL_CHAR).remove(character);
        }
    }

    /**
     * Once all the character pools are exhausted and character used once, we may allows to select character from same pool
     * this is done by using secondary char pool
     */
    private void switchCharPools() {

        // The secondary pool becomes current and a fresh empty one takes its place, letting used
        // characters be picked again.
        currentCharPool = secondaryCharacterPool;
        secondaryCharacterPool = createEmptyCharPool();
    }

    /**
     * Once selected we need to ensure the same characters are not used again and to achieve this we use secondary character pool.
     * @param selectedChar
     */
    private void withdrawCharacter(Character selectedChar) {

        // Removal is by category test, so a character that fits no group is still added to no
        // secondary group and simply disappears.
        removeFromCharPool(selectedChar, currentCharPool);
        addToSecondaryCharPool(selectedChar);
    }

    /**
     * Select list of character and ensure the characters are selected only once using secondary pool.
     * @param selectedChars
     */
    private void withdrawCharacter(List<Character> selectedChars) {

        for (Character character : selectedChars) {
            withdrawCharacter(character);
        }
    }
}
