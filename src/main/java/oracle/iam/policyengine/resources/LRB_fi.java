package oracle.iam.policyengine.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/**
 * Finnish logging bundle class. Its lookups always go through the shared Logging bundle name, not
 * a name tied to this class.
 */
public final class LRB_fi extends LoggingResourceBundle {
	

	// DO NOT MOVE OR DELETE THE CODE BLOCK BELOW

	public static final SuperResourceBundle DEFAULT;

	private static final long serialVersionUID = 1L;

	static {

		// Filled once at class load. Every instance and static caller shares this bundle.
		DEFAULT = getDefault();
	}

	/**
	 * Get the localized message output based on the context locale
	 * @param messageKey The message key of the message resource
	 * @param messageArgs The message arguments used in the message resource
	 * @return The localized string
	 */
	public static String getLocalizedStringByContextLocale(String messageKey, String[] messageArgs){
		
		Locale locale = null;
		
		// The locale comes from the current request context, so the same key can render
		// differently per caller.
		locale = ContextManager.getResolvedLocale();
		return getLocalizedStringByLocale(locale, messageKey, messageArgs);
	}
	
	/**
	 * Get the localized message output based on an input locale
	 * @param locale The input locale
	 * @param messageKey The message key of the message resource
	 * @param messageArgs The message arguments used in the message resource
	 * @return The localized string
	 */
	public static String getLocalizedStringByLocale(Locale locale, String messageKey, String[] messageArgs){
		
		SuperResourceBundle superResourceBundle;
		
		String localizedString = null;
		// Every locale variant reads this one base name; the locale argument picks the
		// translation.
		String resourceBundleName = 
			"oracle.iam.policyengine" + "." + "resources" + "." + 
				"Logging";
		
		try {			
			superResourceBundle = 
				new SuperResourceBundle(
						resourceBundleName, locale, TimeZone.getDefault());
			localizedString = superResourceBundle.getString(messageKey, (Object[])messageArgs);

		} catch (Exception e) {

			// Any failure, including a missing key or bundle, falls back to the raw key. A null
			// key yields the text "null" rather than an exception.
			localizedString = String.valueOf(messageKey);
			
		}
		
		return localizedString;
	}
	
	/**
	 * Get the localized message output based on the server locale
	 * @param messageKey The message key of the message resource
	 * @param messageArgs The message arguments used in the message resource
	 * @return The localized string
	 */
	public static String getLocalizedStringByServerLocale(String messageKey, String[] messageArgs){
		
		// Reads LRB.DEFAULT, not this class's DEFAULT. No fallback is used here, so a lookup
		// failure propagates to the caller.
		return LRB.DEFAULT.getString(messageKey, (Object[])messageArgs);
	}
	
}
