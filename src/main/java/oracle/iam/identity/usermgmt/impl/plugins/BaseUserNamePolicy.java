package oracle.iam.identity.usermgmt.impl.plugins;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserNameGenerationPolicy;
import oracle.iam.identity.usermgmt.utils.UserNameGenerationUtil;

/**
 * What the user name policies share: a policy forms a name from the request attributes (First
 * Name, Last Name, Email, usr_locale); where that name is taken or reserved, the next free of
 * name1, name2, ... is given, cut so that it keeps within the policy's length. A name is valid
 * for the policy when it is the formed name, or its start followed by a number.
 */
public abstract class BaseUserNamePolicy implements UserNameGenerationPolicy {

	/**
	 * The name the policy forms from the attributes, spaces removed; the attributes it needs must
	 * be given.
	 */
	protected abstract String formName(Map<String, Object> requestData) throws UserNameGenerationException;

	/** The longest name the policy gives; 0 for no limit. */
	protected int maxLength() {
		return 0;
	}

	/** Whether a taken name is numbered; a name made of the e-mail address is not. */
	protected boolean numbered() {
		return true;
	}

	public String getUserName(Map<String, Object> requestData) throws UserNameGenerationException {
		// Spaces are removed before any lookup, so "Mary Ann" is checked as "MaryAnn".
		String name = UserNameGenerationUtil.trimWhiteSpaces(formName(requestData));
		String candidate = cut(name, 0);
		// With a limit of 20 and "christopher.robinson" (20 characters) taken, n=1 tries
		// "christopher.robinso1" and n=10 tries "christopher.robins10".
		for (int n = 1; UserNameGenerationUtil.isUserNameExistingOrReserved(candidate); n++) {
			// A policy that is not numbered fails on the first taken name.
			if (!numbered()) {
				throw new UserNameGenerationException("User name " + candidate + " is taken", null);
			}
			// Room is kept for the number's digits, so the candidate never goes past maxLength.
			candidate = cut(name, String.valueOf(n).length()) + n;
		}
		return candidate;
	}

	public boolean isGivenUserNameValid(String userName, Map<String, Object> requestData) {
		String name;
		try {
			// The check ignores case; a name the policy cannot form makes every given name
			// invalid.
			name = UserNameGenerationUtil.trimWhiteSpaces(formName(requestData)).toUpperCase();
		} catch (UserNameGenerationException e) {
			return false;
		}
		String given = userName.toUpperCase();
		if (maxLength() > 0 && given.length() > maxLength()) {
			return false;
		}
		if (given.equals(cut(name, 0))) {
			return true;
		}
		// The stem is the given name without trailing digits. "CHRISTOPHER.ROBINSO1" has the stem
		// "CHRISTOPHER.ROBINSO", which equals the formed name cut to leave room for one digit.
		String stem = given.replaceFirst("[0-9]+$", "");
		// The stem must be non-empty and shorter than the given name, so at least one digit
		// followed it.
		return numbered() && stem.length() > 0 && stem.length() < given.length() && name.startsWith(stem)
				&& stem.equals(cut(name, given.length() - stem.length()));
	}

	public String getUserNameFromPolicy(Map<String, String> requestData) throws UserNameGenerationException {
		return getUserName(new HashMap<String, Object>(requestData));
	}

	public boolean isUserNameValid(String userName, Map<String, String> requestData) {
		return isGivenUserNameValid(userName, new HashMap<String, Object>(requestData));
	}

	/**
	 * The policy's description from the bundle of the user name policies, under the policy's
	 * class name; the class name where the bundle has none.
	 */
	public String getDescription(Locale locale) {
		// A null locale falls back to the server's default.
		try {
			return ResourceBundle.getBundle(UserNameGenerationUtil.RESOURCE_BUNDLE, locale == null ? Locale.getDefault() : locale)
					.getString(getClass().getName());
		} catch (MissingResourceException e) {
			return getClass().getName();
		}
	}

	private String cut(String name, int room) {
		// Room is the number of characters kept free for a suffix; with no limit, the name is
		// unchanged.
		return maxLength() > 0 && name.length() > maxLength() - room ? name.substring(0, maxLength() - room) : name;
	}

	/** The attribute's text, trimmed; the attribute must be given. */
	protected static String required(Map<String, Object> requestData, AttributeName attribute) throws UserNameGenerationException {
		String value = optional(requestData, attribute);
		if (value == null) {
			throw new UserNameGenerationException(attribute.getId() + " is required to form the user name", null);
		}
		return value;
	}

	/** The attribute's text, trimmed, or null when it is not given. */
	protected static String optional(Map<String, Object> requestData, AttributeName attribute) {
		Object value = requestData.get(attribute.getId());
		// Blank values count as not given.
		return value == null || value.toString().trim().length() == 0 ? null : value.toString().trim();
	}

	/** The user's preferred locale (usr_locale, such as en_US), else the server's. */
	protected static Locale locale(Map<String, Object> requestData) {
		String value = optional(requestData, AttributeName.LOCALE);
		// "en_US" becomes the language tag "en-US".
		return value == null ? Locale.getDefault() : Locale.forLanguageTag(value.replace('_', '-'));
	}
}
