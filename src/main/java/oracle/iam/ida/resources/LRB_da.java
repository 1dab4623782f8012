package oracle.iam.ida.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

/** Danish variant of the {@code LoggingResourceBundle} for the
 *  identity audit logging messages.
 */
public final class LRB_da extends LoggingResourceBundle {
	/** The default localized resource bundle. */
	public static final SuperResourceBundle DEFAULT = getDefault();
	/**
	 * The class is serializable through its parent, so this value stays fixed.
	 */
	private static final long serialVersionUID = 1L;

	/**
   * This is a convenience method that will resolve the locale in the {@code ContextManager}
   * then extract the keyed localized message associated with the locale and applied
   * the supplied arguments to the resolved message.
   * <p>
   * And <b>'args'</b> are applied positionally, according to the order of their
   * appearance in the supplied {@code String[]}.
   *
	 * @param key A key for the localized message desired
	 * @param args The arguments to be applied to the message
	 *
	 * @return {@code String} the localized message if found, otherwise
	 *                                  the 'key' alone &#173;- pass-through.
	 */
	public static String getLocalizedStringByContextLocale(String key, String[] args) {
		// The locale is resolved from the calling context on every call, so it can differ from one
		// request to the next.
		Locale locale = ContextManager.getResolvedLocale();
		return getLocalizedStringByLocale(locale, key, args);
	}

/**
	 * This is a convenience method that will locate, within the context of the given and
	 * need-not-be-resolved {@code locale}, the localized message for the named'bundle'
	 * that is keyed by 'key' &#173;- and then applied {@code args} to the resolved message.
	 *
	 *
   * And <b>'args'</b> are applied positionally, according to the order of their
   * appearance in the supplied {@code String[]}.
   *
   * @param locale The Locale object for which to seek the localized message
	 * @param key A key for the localized message desired
	 * @param args The arguments to be applied to the message
	 *
	 * @return {@code String} the localized message if found, otherwise the 'key' alone.
	 */
	public static String getLocalizedStringByLocale(Locale locale, String key, String[] args) {
		// This is the same Logging bundle the other LRB classes use. The locale argument alone
		// picks the translation.
		String bundle = "oracle.iam.ida.resources.Logging";
		String localized = null;
		try {
			// Built again on every call, with the JVM default time zone applied to any formatted
			// arguments.
			SuperResourceBundle srb = new SuperResourceBundle(bundle, locale, TimeZone.getDefault());
			localized = srb.getString(key, (Object[])args);
		}
		catch (Exception e) {
			// Any exception, such as a missing key or bundle, falls back to the key. A null key
			// gives "null", never null.
			localized = String.valueOf(key);
		}
		return localized;
	}

	/**
	 * This is a convenience method that will extract the localized message in the
	 * context of {@code Locale}, that is established as 'server preffered', for
	 * the specific key and applied the supplied arguments to the resolved message.
	 *
   * And <b>'args'</b> are applied positionally, according to the order of their
   * appearance in the supplied {@code String[]}.
   *
   * @param key A key for the localized message desired
	 * @param args The arguments to be applied to the message
	 *
	 * @return {@code String} the localized message.
	 */
	public static String getLocalizedStringByServerLocale(String key, String[] args) {
		// Uses LRB.DEFAULT, not this class's DEFAULT. Unlike the locale method, nothing catches a
		// failure here.
		return LRB.DEFAULT.getString(key, (Object[])args);
	}
}
