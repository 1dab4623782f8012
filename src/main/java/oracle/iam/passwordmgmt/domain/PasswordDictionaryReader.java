package oracle.iam.passwordmgmt.domain;

import java.util.Set;

import oracle.iam.passwordmgmt.vo.PasswordDictionary;

/**
 * 
 * Interface for parsing dictionary file to read the words
 * 
 *
 */
public interface PasswordDictionaryReader {
	/**
	 * Returns the words of the given dictionary as a set; implementations decide how the source is
	 * read and normalized.
	 */
	public Set<String> getWords(PasswordDictionary dictionary);
}
