/*
 * Turns a delimited dictionary file into a set of trimmed, lowercase words and caches each set by
 * file path. getWords checks the cache first and calls parse only on a miss. The cache is a
 * WeakHashMap, so an entry can be dropped once its path string is no longer strongly referenced,
 * and the file is then parsed again.
 */
package oracle.iam.passwordmgmt.domain;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import oracle.iam.passwordmgmt.vo.PasswordDictionary;

/**
 *
 * This class parses the phrases from the dictionary file and prepares a set containing phrases. 
 *
 */
public class PasswordDictionaryFileReader implements PasswordDictionaryReader{
	
	//cache used for reading password dictionary file 
	private Map<String,Set<String>> passwdDictionaryCache = new WeakHashMap<String,Set<String>>();
	public Set<String> getWords(PasswordDictionary dictionary) { 
		
		String dictionaryFilePath = dictionary.getPasswordDictionaryLocation();
		if(passwdDictionaryCache.containsKey(dictionaryFilePath)){
			return passwdDictionaryCache.get(dictionaryFilePath);
		}
		Set<String> dictionaryWords = parse(dictionary);
		passwdDictionaryCache.put(dictionaryFilePath, dictionaryWords);
		return dictionaryWords;
	}

	/**
	 * A missing or unreadable file raises an IllegalStateException rather than yielding an empty
	 * or partial set.
	 */
	private Set<String> parse(PasswordDictionary dictionary) { 

		Set<String> dictionaryWords = new HashSet<String>();
		StringBuffer dictionaryFileContents = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(dictionary.getPasswordDictionaryLocation()));
			String currLine = null;
			while ((currLine = reader.readLine()) != null) {
				dictionaryFileContents.append(currLine);
				// Appending the delimiter after every line makes line breaks act as separators
				// too: with delimiter ',', the lines "abc" and "def" become "abc,def,", which
				// yields the words abc and def.
				dictionaryFileContents.append(dictionary.getDelimiter());
			}
			StringTokenizer tokenizer = new StringTokenizer(dictionaryFileContents.toString(), new String(new char[] {dictionary.getDelimiter()}));
			while (tokenizer.hasMoreTokens()) {
				// Adjacent delimiters yield no token. A token made only of spaces trims to an
				// empty string, and that empty string is still added.
				dictionaryWords.add(tokenizer.nextToken().trim().toLowerCase());
			}			
		} 
		catch (FileNotFoundException e) { throw new IllegalStateException("Password dictionary file not found: " + dictionary.getPasswordDictionaryLocation(), e); } 
		catch (IOException e) { throw new IllegalStateException("Password dictionary file could not be read: " + dictionary.getPasswordDictionaryLocation(), e); }
		return dictionaryWords;
	}
}
