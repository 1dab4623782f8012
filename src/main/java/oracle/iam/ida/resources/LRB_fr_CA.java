/*
 * Looks up messages in the Logging bundle by context locale, by a given locale or by server
 * locale, returning the bare key when a per-locale lookup throws.
 */
package oracle.iam.ida.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_fr_CA extends LoggingResourceBundle {
    /**
     * Set once, when the class loads, from the inherited getDefault() method.
     */
    public static final SuperResourceBundle DEFAULT = LRB_fr_CA.getDefault();
    private static final long serialVersionUID = 1L;

    public static String getLocalizedStringByContextLocale(String key, String[] values) {
        Locale locale = ContextManager.getResolvedLocale();
        return LRB_fr_CA.getLocalizedStringByLocale(locale, key, values);
    }

    public static String getLocalizedStringByLocale(Locale locale, String key, String[] values) {
        String bn = "oracle.iam.ida.resources.Logging";
        String ret = null;
        try {
            // A new bundle is built on every call, using the JVM's default time zone.
            SuperResourceBundle srb = new SuperResourceBundle(bn, locale, TimeZone.getDefault());
            ret = srb.getString(key, (Object[])values);
        }
        catch (Exception e) {
            // Any exception returns the key itself, so key "X" gives "X", and a null key gives
            // "null".
            ret = String.valueOf(key);
        }
        return ret;
    }

    public static String getLocalizedStringByServerLocale(String key, String[] values) {
        // Reads from LRB.DEFAULT and catches nothing, so lookup errors reach the caller.
        return LRB.DEFAULT.getString(key, (Object[])values);
    }
}
