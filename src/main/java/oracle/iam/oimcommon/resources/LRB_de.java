/*
 * Three static routes from key and arguments to message text. Context-locale lookup fetches the
 * resolved locale from ContextManager and forwards to the locale-specific lookup. That lookup
 * builds the logging bundle and returns the key as a fallback on any exception. Server-locale
 * lookup uses LRB.DEFAULT.
 */
package oracle.iam.oimcommon.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_de extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT;

  public static String getLocalizedStringByContextLocale(String key, String args[])
  {
    Locale contextLocale = ContextManager.getResolvedLocale();
    return getLocalizedStringByLocale(contextLocale, key, args);
  }

  public static String getLocalizedStringByLocale(Locale locale, String key, String args[])
  {
    try
    {
            // A bundle is created per call with TimeZone.getDefault().
            SuperResourceBundle bundle = new SuperResourceBundle("oracle.iam.certification.resources.Logging", locale, TimeZone.getDefault());
            return bundle.getString(key, args);
    }
    catch (Exception e)
    {
            // Returns the key as the message when lookup or formatting throws; null becomes
            // "null".
            return String.valueOf(key);
    }
  }

  public static String getLocalizedStringByServerLocale(String key, String args[])
  {
    return LRB.DEFAULT.getString(key, args);
  }

  static 
  {
    // Initialized once at class load via the inherited getDefault.
    DEFAULT = getDefault();
  }
}
