/*
 * Rejects a password that equals or contains any dictionary word, comparing against the
 * lower-cased password. Words come from a PasswordDictionaryFileReader when the rule is built with
 * a dictionary, or from setDictionaryWords.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.HashSet;
import java.util.Set;

import oracle.iam.passwordmgmt.domain.PasswordDictionaryFileReader;
import oracle.iam.passwordmgmt.domain.PasswordDictionaryReader;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.PasswordDictionary;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class DictionaryRule extends PasswordRule {

	private final static String PASSWORD_MATCHES_OR_CONTAINS_A_WORD_IN_THE_PASSWORD_DICTIONARY = "Password matches or contains a word in the password dictionary";

	/**
	 * Starts empty, so a rule built with the no-argument constructor accepts every password until
	 * words are set.
	 */
	private Set<String> dictionaryWords = new HashSet<String>();
	private PasswordDictionary passwordDictionary;
	private PasswordDictionaryReader dictionaryReader = new PasswordDictionaryFileReader();

	public DictionaryRule(PasswordDictionary passwordDictionary) {
		this.passwordDictionary = passwordDictionary;
		// Words from the reader are stored as returned, while setDictionaryWords lower-cases them;
		// validate compares against a lower-cased password.
		dictionaryWords = dictionaryReader.getWords(passwordDictionary);
	}

	public DictionaryRule() {
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053063",
				null);
	}

	@Override
	public void validate(char[] password, UserInfo userInfo)
			throws InvalidPasswordException {
		String passwordString = new String(password).toLowerCase();

		// An exact match is a set lookup; the loop below then finds words inside the password, so
		// dictionary word dragon rejects mydragon99.
		if (dictionaryWords.contains(passwordString))
			throw new InvalidPasswordException(
					PASSWORD_MATCHES_OR_CONTAINS_A_WORD_IN_THE_PASSWORD_DICTIONARY);

		for (String dictionaryWord : dictionaryWords) {
			if (passwordString.indexOf(dictionaryWord) != -1)
				throw new InvalidPasswordException(
						PASSWORD_MATCHES_OR_CONTAINS_A_WORD_IN_THE_PASSWORD_DICTIONARY);
		}
	}

	/**
	 * Replaces the dictionary words, storing them in lower case.
	 * 
	 * @param dictionaryWords
	 */
	public void setDictionaryWords(Set<String> dictionaryWords) {
		// Builds a new set instead of editing the current one, so the caller's set is left
		// untouched.
		Set<String> dictionaryWordsInLowerCase = new HashSet<String>();
		for (String dictionaryWord : dictionaryWords) {
			dictionaryWordsInLowerCase.add(dictionaryWord.toLowerCase());
		}
		this.dictionaryWords = dictionaryWordsInLowerCase;
	}

	public PasswordDictionary getPasswordDictionary() {
		return passwordDictionary;
	}
}
