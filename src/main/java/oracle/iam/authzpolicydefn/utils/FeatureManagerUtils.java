package oracle.iam.authzpolicydefn.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;

import oracle.iam.authzpolicydefn.api.Action;
import oracle.iam.authzpolicydefn.api.Attribute;
import oracle.iam.authzpolicydefn.api.FeatureManagerConstants;
import oracle.iam.authzpolicydefn.exception.AttributeSearchException;
import oracle.iam.authzpolicydefn.impl.AttributeImpl;
import oracle.iam.authzpolicydefn.impl.__;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.api.AuthorizationResult;
import oracle.iam.platform.authz.api.AuthorizationService;
import oracle.iam.platform.context.ContextManager;

/**
 * <p> Feature Manager utility methods that provide supporting operations for internal methods.</p>
 *
 */
public class FeatureManagerUtils {

    /**
     * The value that returned when a localization string identifier cannot be
     * found. The identifier is appendened to the value so the exact
     * identifier that is missing is exactly displayed.
     */
    public static final String MISSING_RESOURCE_IDENTIFIER = "???";

    /////////////////////////////////////
    ///
    ///  BEGIN - Localization Methods
    ///
    /////////////////////////////////////

    /********************************************************************************
     * Feature Localization methods provide the ability to retrieve strings for
     * the supported features and actions from a backend resource file.
     *******************************************************************************/

    /**
     * Returns the feature display name associated to the specified
     * {@code featureId} in the default locale.
     *
     * @param featureId String containing the feature id to retrieve the
     * name.
     * @return String containing the feature name from the resources file.
     */
    public static String getFeatureDisplayName(String featureId) {
    	// Builds the key "feature.<featureId>.display_name". A missing key returns "???<key>???"
    	// and does not throw.
    	return getResource("feature." + featureId + ".display_name", getFeatureManagerResources(FeatureManagerConstants.DEFAULT_LOCALE));
    }

    /**
     * Returns the feature action display name associated to the specified
     * {@code featureId} and {@code actionId} in the default locale.
     *
     * @param featureId String containing the feature id to retrieve the
     * name.
     * @param actionId String containing the action id to retrieve the
     * name.
     * @return String containing the feature action name from the resources file.
     */
    public static String getActionDisplayName(String featureId, String actionId) {
        // The key takes the form "feature.<featureId>.<actionId>.display_name". Spaces in either
        // id become underscores only at lookup time in getResource.
        return getResource("feature." + featureId + "." + actionId + ".display_name",
            getFeatureManagerResources(FeatureManagerConstants.DEFAULT_LOCALE));
    }

    /**
     * Returns the feature action description associated to the specified
     * {@code featureId} and {@code actionId} in the default locale.
     *
     * @param featureId String containing the feature id to retrieve the
     * description.
     * @param actionId String containing the action id to retrieve the
     * description.
     * @return String containing the feature action description from the
     * resources file.
     */
    public static String getActionDescription(String featureId, String actionId) {
        // The key is "feature.<featureId>.<actionId>.description". A missing key comes back as the
        // key wrapped in "???" markers.
        return getResource("feature." + featureId + "." + actionId + ".description",
            getFeatureManagerResources(FeatureManagerConstants.DEFAULT_LOCALE));
    }

        /**
     * Returns the feature display name associated to the specified
     * {@code featureId} in the specified located.
     *
     * @param featureId String containing the feature id to retrieve the
     * name.
     * @param locale {@link Locale} locale to use to retrieve the feature
     * name.
     * @return String containing the feature name from the resources file.
     */
    public static String getFeatureDisplayName(String featureId, Locale locale) {
        // Works like the default-locale overload, but resolves the bundle for the given locale.
        // Normal ResourceBundle fallback to parent locales applies.
        return getResource("feature." + featureId + ".display_name", getFeatureManagerResources(locale));
    }

    /**
     * Returns the feature action display name associated to the specified
     * {@code featureId} and {@code actionId} in the specified locale.
     *
     * @param featureId String containing the feature id to retrieve the
     * name.
     * @param actionId String containing the action id to retrieve the
     * name.
     * @param locale {@link Locale} locale to use to retrieve the action
     * display name.
     * @return String containing the feature action name from the resources file.
     */
    public static String getActionDisplayName(String featureId, String actionId, Locale locale) {
        // Uses the same key shape as the default-locale overload. Only the bundle locale differs.
        return getResource("feature." + featureId + "." + actionId + ".display_name", getFeatureManagerResources(locale));
    }

    /**
     * Returns the feature action description associated to the specified
     * {@code featureId} and {@code actionId} in the specified locale.
     *
     * @param featureId String containing the feature id to retrieve the
     * description.
     * @param actionId String containing the action id to retrieve the
     * description.
     * @param locale {@link Locale} locale to use to retrieve the description.
     * @return String containing the feature action description from the
     * resources file.
     */
    public static String getActionDescription(String featureId, String actionId,
        Locale locale) {
        // Uses the same description key as the default-locale overload, resolved in the given
        // locale.
        return getResource("feature." + featureId + "." + actionId + ".description",
            getFeatureManagerResources(locale));
    }

    /**
     * Returns a {@link ResourceBundle} for retrieving feature and action
     * information for the specified locale.
     *
     * @param locale Locale used to find the correct ResourceBundle.
     * @return ResourceBundle containing the requested contents.
     */
    public static ResourceBundle getFeatureManagerResources(Locale locale) {
        // ResourceBundle.getBundle throws MissingResourceException rather than returning null, so
        // the null check below does not run for a missing bundle.
        ResourceBundle featureManagerResources =
            PropertyResourceBundle.getBundle("oracle.iam.authzpolicydefn.resources.FeatureManager", locale);

        if (featureManagerResources == null) {
            throw new IllegalStateException("Unable to load feature manager resources");
        }

        return featureManagerResources;
    }


    /** Looks up a {@link String} in a {@link ResourceBundle} for the specified
    * resource key.
    *
    * @param resource String containing the resource key.
    * @param resourceBundle ResourceBundle used for the lookup.
    * @return String containing the contents found in the ResourceBundle.
    */
   public static String getResource(String resource, ResourceBundle resourceBundle) {
       String result;
       try {
           // Spaces in the key are swapped for underscores before lookup. For example, "feature.a
           // b.display_name" looks up "feature.a_b.display_name".
           result = resourceBundle.getString(resource.replace(' ', '_'));
       }
       catch (MissingResourceException ex) {
           // The fallback wraps the original key, with its spaces intact, rather than the
           // underscored one. For example, a missing "x y" gives "???x y???".
           result = MISSING_RESOURCE_IDENTIFIER + resource + MISSING_RESOURCE_IDENTIFIER;
       }
       return result;
    }

        /////////////////////////////////////
    ///
    ///  END - Localization Methods
    ///
    /////////////////////////////////////

    /**
     * Helper method to check if given action is present in list of
     * actions passed as argument. If yes, then returns else add it to list.
     *
     * @param actions List containing the list of actions to compare.
     * @param action action to be added if not present.
     */
    public static void checkDuplicateAndAdd(List<Action> actions, Action action) {
        // Duplicates are detected by action id alone, so two different Action objects with the
        // same id count as one. The first one added is kept.
        boolean contains = false;
        for (Action testAction : actions) {
            // Throws NullPointerException if either action has a null id, or if the list holds a
            // null element.
            if (testAction.getId().equals(action.getId())) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            actions.add(action);
        }

    }


    /**
     * Gets the entity attributes for an entity with a specified locale.
     *
     * @param entity the entity
     * @param resourceBundle the resource bundle
     * @return List<Attribute> the list of attributes
     * @throws AttributeSearchException
     */
    public static List<Attribute> getLocalizedEntityAttributes(Constants.Entity entity,
        ResourceBundle resourceBundle) throws AttributeSearchException {
        List<Attribute> attributes = new ArrayList<Attribute>();
        try {
            ConfigManager configManager = Platform.getService(ConfigManager.class);

            // Each attribute definition for the entity becomes one Attribute, in the iteration
            // order of the returned map.
            Map<String, AttributeDefinition> attributeMap = configManager.getAttributes(entity);
            for (AttributeDefinition attributeDefinition : attributeMap.values()) {

                String displayName = attributeDefinition.getDisplayName(resourceBundle);
                // getResource-style lookups mark a missing key with "???", so finding that marker
                // means no localized name exists. The unlocalized display name is used instead.
                if (displayName.contains(MISSING_RESOURCE_IDENTIFIER)) {
                    displayName = attributeDefinition.getDisplayName();
                }

			    attributes.add(new AttributeImpl(attributeDefinition.getName(),
                    displayName, attributeDefinition.getDescription()));
            }
            return attributes;
        }
        catch (Exception ex) {
            __.LOGGER.log(Level.SEVERE, "IAM-1040004", ex);
            throw new AttributeSearchException(ex);
        }
    }

    /**
     * Gets the entity attributes for an entity with the default
     * locale.
     *
     * @param entity the entity
     * @return List<Attribute> the list of attributes
     * @throws AttributeSearchException
     */
    public static List<Attribute> getEntityAttributes(Constants.Entity entity) throws AttributeSearchException {
        ResourceBundle resourceBundle = getUserManagerResources(FeatureManagerConstants.DEFAULT_LOCALE);
        return getLocalizedEntityAttributes(entity, resourceBundle);
    }

    /**
     * Return the User Manager resource bundle.
     *
     * @param locale the locale of a resource bundle
     * @return ResourceBundle the resource bundle
     */
    public static ResourceBundle getUserManagerResources(Locale locale) {
        // Loads the same FeatureManager bundle as getFeatureManagerResources; only the error
        // message differs.
        ResourceBundle userManagerResources =
            PropertyResourceBundle.getBundle("oracle.iam.authzpolicydefn.resources.FeatureManager", locale);

        if (userManagerResources == null) {
            throw new IllegalStateException("Unable to load user manager resources");
        }

        return userManagerResources;
    }

    /**
     * For a given resource retrieves the value from the Resource Bundle.
     * Expects a key in the Resource bundle with a name same as the resourceId passed,
     * with spaces replaced by underscores and lower-cased.
     *
     * @param resourceId the resource id to look up
     * @return value from resource bundle for given key
     */
    public static String getFeatureResource(String resourceId) {
        if (resourceId == null)
            return null;

        try {
            // Unlike getResource, the key is also lower-cased and every space replaced. For
            // example, "Create User" looks up "create_user".
            return getUserManagerResources(FeatureManagerConstants.DEFAULT_LOCALE).getString(resourceId.replaceAll(" ",
                "_").toLowerCase());
        } catch (Exception ex) {
            return MISSING_RESOURCE_IDENTIFIER + resourceId + MISSING_RESOURCE_IDENTIFIER;
        }

    }

    /**
     * Privilege check helper method.
     *
     * @param actionId the action to check on the authorization policy management feature
     * @return the boolean value
     */
    public static boolean privilegeCheck(String actionId) {
        // The user key comes from the current request context. Access is always checked against
        // the authorization policy management feature, whatever feature the action belongs to.
        String loggedInUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        AuthorizationService authorizationService = Platform.getService(AuthorizationService.class);
        AuthorizationResult authzResult =
            authorizationService.hasAccess(loggedInUserKey,
                FeatureManagerConstants.Features.AUTH_POLICY_MGMT.getId(), actionId);
        // Returns whatever the authorization service decides for this user, feature and action.
        return authzResult.isAllowed();
    }

}
