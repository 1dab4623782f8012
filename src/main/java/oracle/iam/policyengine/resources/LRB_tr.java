/*
 * Looks up localized messages from the oracle.iam.policyengine.resources.Logging bundle, either
 * for the locale ContextManager resolves, for a locale the caller passes, or through the shared
 * LRB.DEFAULT bundle. The context-locale method only resolves the locale and passes it to the
 * explicit-locale method, which builds a new bundle on each call.
 */
package oracle.iam.policyengine.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_tr extends LoggingResourceBundle
{
  public static final SuperResourceBundle DEFAULT = getDefault();
  private static final long serialVersionUID = 1L;

  public static String getLocalizedStringByContextLocale(String messageKey, String[] messageArgs)
  {
    Locale locale = ContextManager.getResolvedLocale();
    return getLocalizedStringByLocale(locale, messageKey, messageArgs);
  }

  public static String getLocalizedStringByLocale(Locale locale, String messageKey, String[] messageArgs)
  {
    String name = "oracle.iam.policyengine.resources." + "Logging";

    String localizedMessage = null;
    try
    {
      // The bundle is built with the JVM's default time zone, whatever the locale passed in.
      SuperResourceBundle localizedBundle = new SuperResourceBundle("oracle.iam.policyengine.resources.Logging", locale, TimeZone.getDefault());
      localizedMessage = localizedBundle.getString(messageKey, messageArgs);
    }
    catch (Exception e)
    {
      // On any lookup failure the caller gets the raw key back; a null key comes back as the text
      // "null" through String.valueOf.
      localizedMessage = String.valueOf(messageKey);
    }
    return localizedMessage;
  }

  public static String getLocalizedStringByServerLocale(String messageKey, String[] messageArgs)
  {
    return LRB.DEFAULT.getString(messageKey, messageArgs);
  }

}
