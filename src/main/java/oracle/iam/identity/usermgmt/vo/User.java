package oracle.iam.identity.usermgmt.vo;

import java.util.HashMap;
import java.util.Locale;

import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.vo.Identity;

/**
 * A user: its key as entity id and its attributes by name. The getters read the attributes named
 * in UserManagerConstants.AttributeName.
 */
public class User extends Identity {

	private static final long serialVersionUID = 1L;

	public User(String entityId) {
		super(entityId);
	}

	public User(String entityId, HashMap<String, Object> attributes) {
		super(entityId, attributes);
	}

	/**
	 * The user key: the usr_key attribute when it is set, otherwise the entity id.
	 */
	public String getId() {
		// The stored attribute wins over the entity id when both are present; a key held as a Long
		// comes back as its text.
		String key = getString(AttributeName.USER_KEY);
		return key != null ? key : getEntityId();
	}

	public String getLogin() {
		return getString(AttributeName.USER_LOGIN);
	}

	public String getFirstName() {
		return getString(AttributeName.FIRSTNAME);
	}

	public String getLastName() {
		return getString(AttributeName.LASTNAME);
	}

	public String getDisplayName() {
		return getString(AttributeName.DISPLAYNAME);
	}

	public String getEmail() {
		return getString(AttributeName.EMAIL);
	}

	public String getStatus() {
		return getString(AttributeName.STATUS);
	}

	public String getEmployeeType() {
		return getString(AttributeName.EMPTYPE);
	}

	public String getManagerKey() {
		return getString(AttributeName.MANAGER_KEY);
	}

	public String getOrganizationKey() {
		return getString(AttributeName.USER_ORGANIZATION);
	}

	public String getGenerationQualifier() {
		return getString(AttributeName.GENERATION_QUALIFIER);
	}

	public String getCommonName() {
		return getString(AttributeName.COMMON_NAME);
	}

	/**
	 * The preferred locale, from a Locale value or a text such as "en_US"; null when not set.
	 */
	public Locale getLocale() {
		// Read directly rather than through getString, so that a stored Locale is returned as it
		// is.
		Object value = getAttribute(AttributeName.LOCALE.getId());
		if (value instanceof Locale) {
			return (Locale) value;
		}
		// Blank text counts as unset, the same as null.
		if (value == null || value.toString().trim().length() == 0) {
			return null;
		}
		// Splits on "_" or "-" into at most three parts. For example, "en-US" and "en_US" both
		// give language en and country US, and "ja_JP_JP_x" keeps "JP_x" as the variant.
		String[] parts = value.toString().trim().split("[_-]", 3);
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0], parts[1], parts[2]);
	}

	/**
	 * Keys and other numbers are held as Long values, so every value is handed out as its text.
	 */
	private String getString(AttributeName name) {
		// A missing attribute stays null rather than becoming the text "null".
		Object value = getAttribute(name.getId());
		return value == null ? null : value.toString();
	}
}
