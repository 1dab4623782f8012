/*
 * Generates and checks usernames by handing request data to UserNamePolicy plugins fetched from
 * the plugin registry. When no plugin id is given, the id comes from the system property
 * XL.DefaultUserNamePolicyImpl. Each request map is first normalised in place (single-valued
 * strings trimmed) and then validated (data-provider rules for multi-valued values, email format,
 * attribute maximum sizes) before any policy is called. A generated name is stored under its
 * uppercase form in the Cache with category "UserLoginStore", and availability checks read that
 * uppercase key before asking about existing or reserved users.
 */
package oracle.iam.identity.usermgmt.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.resources.LRB;
import oracle.iam.identity.usermgmt.api.UserNameGenerationPolicy;
import oracle.iam.identity.usermgmt.api.UserNamePolicy;
import oracle.iam.identity.utils.Utils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.IMultiValueData;
import oracle.iam.platform.entitymgr.vo.IMultiValueDeltaData;
import oracle.iam.platform.entitymgr.vo.MultiValueSet;
import oracle.iam.platform.pluginframework.Plugin;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.platform.pluginframework.PluginStoreException;
import oracle.iam.platform.utils.cache.Cache;

/**
 * Process-wide singleton reached through getInstance; the private constructor only counts and logs
 * instances, so all state lives in static fields, the Cache and the plugin registry.
 */
public class UserNameGenerationUtil {

    /**
     * System property for configuring the default policy /implementation
     * for username generation
     */
    private final String USER_NAME_POLICY_SYS_PROP = "XL.DefaultUserNamePolicyImpl";
   
    /**
     * Keys of the Map that is returned in getAllUserNamePolicies method
     */
    public static final String POLICY_NAME = "policy_name";
    public static final String POLICY_ID = "policy_id";
    public static final String POLICY_DESCRIPTION = "policy_description";
   
    public static final String RESOURCE_BUNDLE = "oracle.iam.identity.usermgmt.utils.UserNamePolicy";
    
    public static final String DEFAULT_COMBO_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.DefaultComboPolicy";
    public static final String COMBO_WITHOUT_USER_DOMAIN_NAME_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.ComboWithoutUserDomainNamePolicy";
    public static final String EMAIL_ID_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.EmailIdPolicy";
    public static final String FIRSTNAME_LASTNAME_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.FirstNameLastNamePolicy";
    public static final String LASTNAME_FIRSTNAME_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.LastNameFirstNamePolicy";
    public static final String FIRSTINITIAL_LASTNAME_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.FirstInitialLastNamePolicy";
    public static final String LASTNAME_FIRSTINITIAL_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.LastNameFirstInitialPolicy";
    public static final String FIRSTINITIAL_LASTNAME_LOCALE_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.FirstInitialLastNameLocalePolicy";
    public static final String LASTNAME_FIRSTINITIAL_LOCALE_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.LastNameFirstInitialLocalePolicy";
    public static final String LASTNAME_POLICY =  "oracle.iam.identity.usermgmt.impl.plugins.LastNamePolicy";
    public static final String LASTNAME_LOCALE_POLICY = "oracle.iam.identity.usermgmt.impl.plugins.LastNameLocalePolicy";
    public static final String FIRSTNAME_LASTNAME_POLICY_FOR_AD = "oracle.iam.identity.usermgmt.impl.plugins.FirstNameLastNamePolicyForAD";
    public static final String LASTNAME_FIRSTNAME_POLICY_FOR_AD = "oracle.iam.identity.usermgmt.impl.plugins.LastNameFirstNamePolicyForAD";

    /**
     * Utility instance.
     */
    private static UserNameGenerationUtil userNameGenerationUtil = null;

    /**
     * Number of times the private constructor has run, written to the log on each construction.
     */
    private static int count = 0;

    /*
     * Constructor
     */
    private UserNameGenerationUtil() {
        // getInstance is the only caller in this class, so the count normally reaches one.
        UserNameGenerationUtil.count++;
        Logger.LOGGER.log(Level.INFO, "[UserNameGenerationUtil - no of instances]: " + count);
    }

    /**
     * Method to get an instance of utility.
     *
     * @return utility reference
     */
    public static UserNameGenerationUtil getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock lets only the first of several threads that saw null build the instance.
        if (userNameGenerationUtil == null) {
            synchronized (UserNameGenerationUtil.class) {
                if (userNameGenerationUtil == null) {
                    userNameGenerationUtil = new UserNameGenerationUtil();
                }
            }
        }
        return userNameGenerationUtil;
    }

    /**
     * Converts the string map to an object map and passes a null plugin id, which
     * getPluginInstance turns into the default policy id.
     */
    public String generateUserName(final Map<String, String> requestData) throws UserNameGenerationException {
        return generateUserNameFromPolicy(null, Utils.convertToObjectMap(requestData));
    }

    /**
     * Same as the one-argument form, but uses the given plugin id; a null id still selects the
     * default policy.
     */
    public String generateUserName(String userNamePolicyPluginID, final Map<String, String> requestData) throws UserNameGenerationException {
        return generateUserNameFromPolicy(userNamePolicyPluginID, Utils.convertToObjectMap(requestData));
    }

    /**
     * The object map is passed through unchanged, so multi-valued data reaches the policy as
     * given.
     */
    public String generateUserNameFromDefaultPolicy(final Map<String, Object> requestData) throws UserNameGenerationException {
        return generateUserNameFromPolicy(null, requestData);
    }

    /**
     * Generates a username with the given policy plugin. When no plugin id is
     * given, the policy named by system property XL.DefaultUserNamePolicyImpl
     * is used.
     *
     * @param userNamePolicyPluginID - id of the policy plugin, or null for the default policy.
     * @param requestData - Map that contains request parameters.
     * Map key values needs to be as follows. 
     * 
     *      First Name : "User first name"
     *      Last Name : "User last name"
     *      Email : "Email of the user"
     *      usr_locale : "User preferred locale ex, en_US ( optional parameter )"
     *      
     * @return generated username from the user name generation policy.
     * @throws UserNameGenerationException
     */
    public synchronized String generateUserNameFromPolicy(String userNamePolicyPluginID, final Map<String, Object> requestData)
            throws UserNameGenerationException {

        // The method is synchronized on the singleton, so generations run one at a time. A null or
        // empty map is rejected with IAM-3050097 before any configuration or plugin lookup.
        if (requestData == null || requestData.isEmpty()) {
            final String message = "IAM-3050097 : " + LRB.DEFAULT.getString("IAM-3050097");
            throw new UserNameGenerationException(message, "IAM-3050097");
        }

        // Formatting mutates the caller's map, so trimmed strings remain after return. It must
        // come before validation so that email and length checks see trimmed values: " Smith "
        // becomes "Smith", which is 5 characters long.
        formatInputData(requestData);
        validateInputData(requestData);

        String userName = null;

        UserNamePolicy userNamePolicy;
        try {
            // Any failure here, whether reading the default id or loading from the registry,
            // becomes IAM-3050126 carrying the requested id, which stays null when the default was
            // asked for.
            userNamePolicy = getPluginInstance(userNamePolicyPluginID);

        } catch (Exception e) {
            final String message = LRB.DEFAULT.getString("IAM-3050126", userNamePolicyPluginID) + ":" + userNamePolicyPluginID;
            UserNameGenerationException exception = new UserNameGenerationException("IAM-3050126 : " + message, e, "IAM-3050126");
            exception.setParameters(new String[] { userNamePolicyPluginID });
            throw exception;
        }

        if (userNamePolicy != null) {
            // Policies of the richer UserNameGenerationPolicy type get the full object map. Older
            // UserNamePolicy plugins get a map reduced to strings by
            // Utils.convertToFilteredStringMap.
            if (userNamePolicy instanceof UserNameGenerationPolicy) {
                UserNameGenerationPolicy userNameGenPolicy = (UserNameGenerationPolicy) userNamePolicy;
                userName = userNameGenPolicy.getUserName(requestData);
            } else {
                userName = userNamePolicy.getUserNameFromPolicy(Utils.convertToFilteredStringMap(requestData));
            }
            // A null result is not cached and is returned as null. A non-null name is keyed in
            // uppercase, so "JSmith" and "jsmith" both produce the key "JSMITH".
            if (userName != null) {
                Cache cache = Cache.getInstance();
                cache.putInCache(userName.toUpperCase(), Boolean.TRUE, "UserLoginStore");
                Logger.LOGGER.log(Level.INFO, "[Stored Username In Cache]: " + userName.toUpperCase());
            }
        } else {
            // Reached when the registry returns no instance for the id without throwing.
            final String message = "IAM-3050098 : " + LRB.DEFAULT.getString("IAM-3050098", userNamePolicyPluginID) + ":" + userNamePolicyPluginID;
            UserNameGenerationException exception = new UserNameGenerationException(message, "IAM-3050098");
            exception.setParameters(new String[] { userNamePolicyPluginID });
            throw exception;
        }

        return userName;
    }

    /**
     * Uses the default policy because the plugin id is null.
     */
    public boolean isUserNameValid(String userName, final Map<String, String> requestData) {
        return isUserNameValidFromPolicy(userName, null, Utils.convertToObjectMap(requestData));
    }

    /**
     * After the flush, names generated earlier are no longer found through the cache.
     * Existing-user and reserved-name lookups still apply to them.
     */
    public void flushUserLoginStore() {
        Cache.getInstance().flushCategory("UserLoginStore");
    }

    /**
     * Converts the string map to objects and validates against the given plugin, or against the
     * default plugin when the id is null.
     */
    public boolean isUserNameValid(String userName, String userNamePolicyPluginID, final Map<String, String> requestData) {
        return isUserNameValidFromPolicy(userName, userNamePolicyPluginID, Utils.convertToObjectMap(requestData));
    }

    /**
     * This method fetches system property XL.DefaultUserNamePolicyImpl value and
     * calls isUserNameValid method of the default policy implementation with
     * username and 'requestDataMap' as arguments.
     * 
     * @param userName - username.
     * @param requestDataMap - request Parameters within Map.
     *      
     * @return boolean
     */
    public boolean isUserNameValidFromDefaultPolicy(final String userName, final Map<String, Object> requestDataMap) {
        return isUserNameValidFromPolicy(userName, null, requestDataMap);
    }

    /**
     * Returns false for a null name, invalid request data, a taken or reserved name, or a plugin
     * that cannot be loaded. Each failure is logged rather than thrown.
     */
    public boolean isUserNameValidFromPolicy(final String userName, String policyPluginID, final Map<String, Object> requestDataMap) {
        boolean isValidUserName;
        // Rejecting null here also protects isUserNameExistingOrReserved, which calls toUpperCase
        // on the name.
        if (userName == null) {
            return false;
        }

        // With null or empty data, no formatting or validation happens, and only availability
        // decides the result.
        if (requestDataMap != null && !requestDataMap.isEmpty()) {
            try {
                formatInputData(requestDataMap);
                validateInputData(requestDataMap);
            } catch (UserNameGenerationException UNGE) {
                Logger.LOGGER.log(Level.SEVERE, UNGE.getMessage());
                return false;
            }
        }

        // Availability is checked before the policy, so a taken name is rejected without loading
        // any plugin.
        isValidUserName = !(isUserNameExistingOrReserved(userName));

        // The policy is consulted only when the name is free and request data is present;
        // otherwise the availability result is returned as is.
        if (isValidUserName && (requestDataMap != null && !requestDataMap.isEmpty())) {

            UserNamePolicy userNamePolicy;
            try {
                userNamePolicy = getPluginInstance(policyPluginID);
            } catch (Exception e) {
                Logger.LOGGER.log(Level.SEVERE, e.getMessage());
                return false;
            }

            // A null instance is logged as IAM-3050098 and gives false instead of throwing as
            // generation does.
            if (userNamePolicy != null) {
                if (userNamePolicy instanceof UserNameGenerationPolicy) {
                    UserNameGenerationPolicy userNameGenPolicy = (UserNameGenerationPolicy) userNamePolicy;
                    isValidUserName = userNameGenPolicy.isGivenUserNameValid(userName, requestDataMap);
                } else {
                    isValidUserName = userNamePolicy.isUserNameValid(userName, Utils.convertToFilteredStringMap(requestDataMap));
                }
            } else {
                final String message = "IAM-3050098 : " + LRB.DEFAULT.getString("IAM-3050098", policyPluginID);
                Logger.LOGGER.log(Level.SEVERE, message);
                return false;
            }
        }

        return isValidUserName;
    }

    /**
     * The name must be non-null, since its uppercase form is the cache key. The lookup ignores
     * case for the cache but passes the name unchanged to the UserNamePolicyUtil checks.
     */
    public static boolean isUserNameExistingOrReserved(final String userName) {
        try {
            Cache cache = Cache.getInstance();

            Object value = cache.getFromCache(userName.toUpperCase());
            // A missing value, or a value that is not a Boolean, counts as not cached.
            Boolean isNameInCache = value != null && value instanceof Boolean ? (Boolean) value : Boolean.FALSE;
            Logger.LOGGER.log(Level.INFO, "[Retrieve Username In Cache]: " + userName.toUpperCase() + ", Value found : " + isNameInCache);

            // Short-circuit order: the cache hit is checked first, then existing users, then
            // reserved names, so the later lookups run only when the earlier ones say no.
            return isNameInCache || UserNamePolicyUtil.isUserExists(userName) || UserNamePolicyUtil.isUserNameReserved(userName);
        } catch (UserNameGenerationException e) {
            // When the lookup fails, treat the name as taken.
            Logger.LOGGER.log(Level.SEVERE, e.getMessage());
            return true;
        }
    }

    /**
     * Removes only the ASCII space character; tabs and other whitespace are kept. For example, "Jo
     * Ann Lee" becomes "JoAnnLee", and null input returns null.
     */
    public static String trimWhiteSpaces(final String generatedName) {
        if (generatedName != null) {
            StringBuilder userName = new StringBuilder();
            char nameCharacter;

            for (int index = 0; index < generatedName.length(); index++) {
                if ((nameCharacter = generatedName.charAt(index)) != ' ') {
                    userName.append(nameCharacter);
                }
            }
            return userName.toString();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void formatInputData(final Map<String, Object> requestData) throws UserNameGenerationException {
        // User attribute definitions decide which keys are multi-valued. If they cannot be read,
        // the whole request fails with IAM-3050122.
        ConfigManager configManager = Platform.getService(ConfigManager.class);
        Map<String, AttributeDefinition> allAttrDefs = null;
        try {
            allAttrDefs = configManager.getAttributes(Constants.Entity.USER);
        } catch (Exception e) {
            final String message = LRB.DEFAULT.getString("IAM-3050122");
            throw new UserNameGenerationException("IAM-3050122 : " + message, e, "IAM-3050122");
        }

        for (Map.Entry<String, Object> entry : requestData.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // A plain value for a multi-valued attribute is wrapped in a one-element MultiValueSet
            // so it can be trimmed like other multi-valued data.
            if (allAttrDefs != null && allAttrDefs.get(key) != null && allAttrDefs.get(key).isMultiValued()
                    && !(value instanceof IMultiValueData)) {
                IMultiValueData data = new MultiValueSet(1);
                data.add(value);
                value = data;
            }

            // put on an existing key replaces the value during the entry-set loop without adding a
            // key. Only String values are rewritten in the map.
            if (value instanceof String) {
                requestData.put(key, value.toString().trim());
            } else if (value instanceof IMultiValueData) {
                Utils.trim((IMultiValueData) value);
            }
        }
    }

    /**
     * Runs after formatInputData, so it sees trimmed strings. The first offending key stops the
     * loop with an exception.
     */
    private void validateInputData(final Map<String, Object> requestData) throws UserNameGenerationException {
        for (Map.Entry<String, Object> entry : requestData.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // With a database data provider, no multi-valued or delta value is accepted for any
            // key.
            if (Utils.isDBDataProvider() && (value instanceof IMultiValueData || value instanceof IMultiValueDeltaData)) {
                final String message = LRB.DEFAULT.getString("IAM-3056156", key);
                UserNameGenerationException exception = new UserNameGenerationException("IAM-3056156 : " + message, null, "IAM-3056156");
                exception.setParameters(new String[] { key });
                throw exception;
            }
            // With an LDAP data provider, plain multi-valued data is allowed, but delta data is
            // rejected.
            if (Utils.isLDAPDataProvider() && value instanceof IMultiValueDeltaData) {
                final String message = LRB.DEFAULT.getString("IAM-3056158", key);
                UserNameGenerationException exception = new UserNameGenerationException("IAM-3056158 : " + message, null, "IAM-3056158");
                exception.setParameters(new String[] { key });
                throw exception;
            }
        }

        String email = (String) requestData.get("Email");

        // A missing or blank Email skips the format check, because Email is optional for
        // generation.
        if (email != null && !email.trim().isEmpty()) {
            checkEmailFormat(email);
        }

        // Length checks run last, after the provider and email checks have passed.
        checkAttributesLength(requestData);
    }

    /**
     * Reloads the user attribute definitions and collects every length violation into one message.
     * That message is thrown once as IAM-3050169, so the caller sees all oversized fields
     * together.
     */
    private void checkAttributesLength(final Map<String, Object> requestData) throws UserNameGenerationException {
        ConfigManager configManager = Platform.getService(ConfigManager.class);
        Map<String, AttributeDefinition> allAttrDefs = null;
        try {
            allAttrDefs = configManager.getAttributes(Constants.Entity.USER);
        } catch (Exception e) {
            final String message = LRB.DEFAULT.getString("IAM-3050122");
            throw new UserNameGenerationException("IAM-3050122 : " + message, e, "IAM-3050122");
        }
        if (allAttrDefs != null && !allAttrDefs.isEmpty()) {

            String msg = "";
            for (String key : requestData.keySet()) {
                AttributeDefinition attrDef = allAttrDefs.get(key);
                // Only attributes with no list of possible values and a defined maximum size are
                // measured. Keys that are not user attributes are ignored.
                if (attrDef != null && attrDef.getPossibleValues().isEmpty() && attrDef.getMaxSize() != null) {
                    Object value = requestData.get(key);
                    if (value instanceof String) {
                        msg = msg.concat(checkAttributeLength(key, value, attrDef));
                    } else if (value instanceof IMultiValueData) {
                        // Each element of multi-valued data is measured separately. Elements that
                        // are not Strings add nothing to the message.
                        for (Object element : (IMultiValueData) value) {
                            msg = msg.concat(checkAttributeLength(key, element, attrDef));
                        }
                    }
                }
            }
            if (msg.length() > 0) {
                UserNameGenerationException exception = new UserNameGenerationException(msg, "IAM-3050169");
                throw exception;
            }
        }
    }

    /**
     * Returns an empty string when the value fits, or a message fragment otherwise. For example,
     * with key "Last Name", maximum size 5 and value "Johnson" (7 characters), it returns
     * "IAM-3050116 : " plus the localized text plus ":Last Name:5". Fragments from several keys
     * are joined with no separator.
     */
    protected String checkAttributeLength(final String key, final Object valuePassed, AttributeDefinition attrDef) {
        String msg = "";
        if (valuePassed != null && valuePassed instanceof String && valuePassed.toString().length() > attrDef.getMaxSize()) {
            msg = msg.concat("IAM-3050116 : " + LRB.DEFAULT.getString("IAM-3050116", key, attrDef.getMaxSize()) + ":" + key + ":"
                    + attrDef.getMaxSize());
        }
        return msg;
    }

    private void checkForValidValues(final Map<String, String> requestData) throws UserNameGenerationException {
        if (requestData == null || requestData.isEmpty()) {
            return;
        }
        for (String key : requestData.keySet()) {
            if (key.equalsIgnoreCase("First Name") || key.equalsIgnoreCase("Last Name")
                    || key.equalsIgnoreCase("usr_locale")) {
                String validCharacters = "[^\\-_!\"#\\$%&'~\\(\\)\\*\\+\\,\\./\\:`;\\<\\=\\>\\?@\\[\\]\\^\\{\\|\\}\\\\]+([_\\-][^\\-_!\"#\\$%&'~\\(\\)\\*\\+\\,\\./\\:`;\\<\\=\\>\\?@\\[\\]\\^\\{\\|\\}\\\\]+)*";
                boolean isValidValue = isValidAttributeValue(validCharacters, requestData.get(key));

                if (!isValidValue) {
                    final String msg = "IAM-3050096 : " + LRB.DEFAULT.getString("IAM-3050096", key) + ":" + key;
                    UserNameGenerationException exception = new UserNameGenerationException(msg, "IAM-3050096");
                    exception.setParameters(new String[] { key });
                    throw exception;
                }
            }
        }
    }

    /**
     * The pattern comes from Utils.getEmailValidationPattern and must match the whole address. On
     * a mismatch the error names the Email field and includes the rejected value.
     */
    private void checkEmailFormat(final String email) throws UserNameGenerationException {
        String validCharacters = Utils.getEmailValidationPattern();
        boolean isValidValue = isValidAttributeValue(validCharacters, email);

        if (!isValidValue) {
            final String msg = "IAM-3050096 : " + LRB.DEFAULT.getString("IAM-3050096", "Email") + ":" + email;
            UserNameGenerationException exception = new UserNameGenerationException(msg, "IAM-3050096");
            exception.setParameters(new String[] { "Email" });
            throw exception;
        }
    }

    /**
     * A null value always passes. The pattern is compiled on every call, and matches() requires
     * the entire value to fit the pattern, not just a part of it.
     */
    private boolean isValidAttributeValue(final String validCharacters, final String attributeValue) {

        if (attributeValue == null) {
            return true;
        }
        Pattern pattern = Pattern.compile(validCharacters);
        Matcher matcher = pattern.matcher(attributeValue);

        return matcher.matches();
    }

    /**
     * Returns null when the registry cannot be read. A plugin whose instance fails to load is
     * logged and skipped, so the list can be shorter than the number of registered plugins.
     */
    public List<Map<String, String>> getAllUserNamePolicies(final Locale locale) {

        List<Map<String, String>> policies = new ArrayList<Map<String, String>>();

        List<Plugin> plugins = null;

        try {
            PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();
            plugins = pluginRegistry.getPlugins(UserNamePolicy.class.getName());
        } catch (PluginStoreException e) {
            Logger.LOGGER.log(Level.SEVERE, e.getMessage());
            return null;
        }

        Map<String, String> policyDetails = null;
        UserNamePolicy pluginInstance = null;

        for (Plugin plugin : plugins) {
            // A new map is made for each plugin so that entries do not share state. Each entry
            // holds POLICY_NAME, POLICY_ID and a description localized for the given locale.
            policyDetails = new HashMap<String, String>();
            policyDetails.put(POLICY_NAME, plugin.getName());
            policyDetails.put(POLICY_ID, plugin.getPluginID());

            try {
                pluginInstance = getPluginInstance(plugin.getPluginID());
            } catch (Exception e) {
                Logger.LOGGER.log(Level.SEVERE, e.getMessage());
                continue;
            }

            policyDetails.put(POLICY_DESCRIPTION, pluginInstance.getDescription(locale));
            policies.add(policyDetails);
        }

        return policies;
    }

    /**
     * Any exception, including a null instance from the registry, is logged and turned into a null
     * return.
     */
    public String getPolicyDescription(String userNamePolicyPluginID, final Locale locale) {
        try {
            return getPluginInstance(userNamePolicyPluginID).getDescription(locale);
        } catch (Exception e) {
            Logger.LOGGER.log(Level.SEVERE, e.getMessage());
            return null;
        }
    }

    /**
     * A null id is replaced by the default id on every call, so a change to the system property
     * takes effect on the next lookup.
     */
    private UserNamePolicy getPluginInstance(String userNamePolicyPluginID) throws Exception {
        if (userNamePolicyPluginID == null) {
            userNamePolicyPluginID = getDefaultPluginID();
        }
        final PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();
        // The registry is queried under the UserNamePolicy interface name, and the result is cast
        // to that interface.
        return (UserNamePolicy) pluginRegistry.getPluginInstance(UserNamePolicy.class.getName(), userNamePolicyPluginID);
    }

    /**
     * Reads XL.DefaultUserNamePolicyImpl through SystemConfigurationService on each call without
     * caching. A configuration service exception passes up to getPluginInstance's callers.
     */
    private String getDefaultPluginID() throws SystemConfigurationServiceException {
        final SystemConfigurationService confService = Platform.getService(SystemConfigurationService.class);
        final SystemProperty sysProp = confService.getSystemProperty(USER_NAME_POLICY_SYS_PROP);
        return sysProp.getPtyValue();
    }
}
