package oracle.iam.passwordmgmt.internal.api.utils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * Static utility class which localize the given string
 */
public class Localizer implements Serializable {

    private static final String XL_WEB_ADMIN_RESOURCE_BUNDLE = "xlWebAdmin";

    /**
     * This method which internationalizes the String using the resource bundles
     * 
     * @param resourceBundleKey
     *            resource bundle key for the key
     * @param placeHolderValue
     *            the key message value which needs to be formatted
     * @param locale
     *            for which locale the internationalizes need to happen
     * @return the localized message value
     */
    public static String localize(String resourceBundleKey,
            String placeHolderValue, Locale locale)

    {
        // The bundle is looked up on every call; a missing bundle or key throws
        // MissingResourceException rather than returning a fallback.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(
                XL_WEB_ADMIN_RESOURCE_BUNDLE, locale);
        // With no placeholder the raw bundle text is returned, so quote characters are not
        // processed by MessageFormat.
        if (placeHolderValue == null) {
            return resourceBundle.getString(resourceBundleKey);
        }
        return MessageFormat.format(resourceBundle.getString(resourceBundleKey),
                placeHolderValue);
    }

}
