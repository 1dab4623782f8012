package oracle.iam.passwordmgmt.internal.api.utils;

import com.selmedor.xl.dataobj.util.PasswordValidationMessageTransformer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/**
 * 
 * 
 * Translator utility class which localize the validation error message
 * for password
 */

public class Translator {

    private static final String NEWLINE = "\n";

    private static final String XL_WEB_ADMIN_RESOURCE_BUNDLE = "xlWebAdmin";

    private static final String EMPTY_STRING = "";

    private static final String PWD_VALIDATION_ERROR_MSG_PREFIX = "Password Does Not Satisfy Policy: ";

    /**
     * Translates a password validation error message
     * 
     * @param passwordRuleDescription
     *            validation message
     * @param locale
     *            for which locale the translation needs to be performed
     * @return the localized messages, one per line
     */
    public String translateValidationErrorMessage(String passwordRuleDescription,
            Locale locale) {
        // An empty description is returned as is; a null description throws NullPointerException
        // here.
        if (passwordRuleDescription.equals(EMPTY_STRING)) {
            return passwordRuleDescription;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The prefix is added because the transformer parses the full error text; the returned
        // table maps bundle keys to placeholder values.
        Hashtable transformedMsg = PasswordValidationMessageTransformer.tranformMessage(PWD_VALIDATION_ERROR_MSG_PREFIX
                + passwordRuleDescription);
        Set msgKeySet = transformedMsg.keySet();
        Iterator iterator = msgKeySet.iterator();
        // Keys are copied out of a Hashtable, so the output line order follows hash order, not the
        // order of the rules in the input.
        List<String> keyList = new ArrayList<String>();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            keyList.add(key);
        }
        ResourceBundle xlWebAdminResBundle = ResourceBundle.getBundle(
                XL_WEB_ADMIN_RESOURCE_BUNDLE, locale);
        String pwdDescriptionMessage = null;
        String formattedMsg = EMPTY_STRING;
        // Each key gives one line ending in a newline, so a non-empty result always ends with a
        // trailing newline.
        for (int i = 0; i < keyList.size(); i++) {
            pwdDescriptionMessage = xlWebAdminResBundle.getString(keyList.get(i));
            formattedMsg = formattedMsg
                    + MessageFormat.format(pwdDescriptionMessage,
                            transformedMsg.get(keyList.get(i)))
                    + NEWLINE;
        }
        return formattedMsg;
    }

    /**
     * This method which internationalizes the String using the resource bundles
     * 
     * @param passwordRuleDescription
     *            the passwordRule description which needs to be localized
     * @param locale
     *            the user's locale
     * @return the localized message value
     */
    public String translate(PasswordRuleDescription passwordRuleDescription,
            Locale locale) {
        // Unlike translateValidationErrorMessage, a null locale is not defaulted here and
        // getBundle throws NullPointerException.
        ResourceBundle xlWebAdminResBundle = ResourceBundle.getBundle(
                XL_WEB_ADMIN_RESOURCE_BUNDLE, locale);
        return MessageFormat.format(xlWebAdminResBundle.getString(passwordRuleDescription.getResourceBundleKey()),
                passwordRuleDescription.getPlaceHolderValue());
    }

}
