package oracle.iam.authzpolicydefn.utils;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Helper for loading localized policy validation messages.
 */
public class PolicyValidationUtils {

    /**
     * <p>Obtain a {@link java.util.ResourceBundle} for retrieving policy validation
     * strings for the specified locale.</p>
     *
     * @param locale Locale used to find the correct ResourceBundle.
     * @return ResourceBundle containing the requested contents.
     */
    public static ResourceBundle getPolicyValidationResources(Locale locale) {
        ResourceBundle policyValidationResources =
            PropertyResourceBundle.getBundle("oracle.iam.authzpolicydefn.resources.PolicyValidation", locale);
        if (policyValidationResources == null) {
            throw new IllegalStateException("Unable to load policy validation resources");
        }
        return policyValidationResources;
    }
    
    public static String getString(Locale locale, String key) {
        ResourceBundle bundle = getPolicyValidationResources(locale);
        // a null or blank value falls back to the key wrapped in "???"
        String str = bundle.getString(key);
        if(str == null || str.trim().length() == 0){
            str = "???" + key + "???";
        }
        return str;
    }


}
