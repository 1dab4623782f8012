/*
 * Turns entity-manager metadata into the configuration service's views of an entity. Categories
 * come from attribute groups, and a full attribute definition is built from the attribute itself
 * plus its attached properties map, read through the string and flag helpers. Each public instance
 * call fetches fresh metadata through getMetadata, and no state is kept between calls. Separately,
 * three static checks read boolean attributes of one SSO integration MXBean from the platform
 * MBean server and answer false on any failure.
 */
package oracle.iam.configservice.impl;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.InvalidLookupException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.utils.UserConfigurationUtil;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;

/**
 * Reads the configurable attributes of an entity from the entity manager's metadata: an
 * attribute's category is its attribute group, its other settings are the "properties" attached
 * to it, named as in Constants.Properties.
 */
public class EntityUtil {

    /**
     * Key under which an attribute's configurable settings are attached as metadata; when nothing
     * is attached, every setting takes its default.
     */
    private static final String PROPERTIES = "properties";

    /**
     * The categories that the entity's attributes belong to, by name.
     */
    public Map<String, CategoryDefinition> getCategories(Constants.Entity entity) throws NoSuchEntityException {
        EntityMetadata metadata;
        try {
            metadata = getMetadata(entity);
        } catch (oracle.iam.platform.entitymgr.NoSuchEntityException e) {
            // Converts the entity manager's exception into the service's own
            // NoSuchEntityException, carrying the entity's value string.
            throw new NoSuchEntityException(entity.getValue());
        }
        Map<String, CategoryDefinition> categories = new HashMap<String, CategoryDefinition>();
        for (oracle.iam.platform.entitymgr.vo.AttributeDefinition attribute : metadata.getAttributes().values()) {
            String group = attribute.getAttributeGroup();
            // Attributes without a group are skipped, and only the first attribute seen for a
            // group creates its category; later members of the same group add nothing, so each
            // category holds just its name.
            if (group != null && !categories.containsKey(group)) {
                CategoryDefinition category = new CategoryDefinition();
                category.setName(group);
                categories.put(group, category);
            }
        }
        return categories;
    }

    /**
     * Unlike getCategories, this lets the entity manager's NoSuchEntityException pass through
     * unconverted.
     */
    public AttributeDefinition getAttribute(Constants.Entity entity, String name)
            throws oracle.iam.platform.entitymgr.NoSuchEntityException, NoSuchAttributeException, ConfigManagerException {
        EntityMetadata metadata = getMetadata(entity);
        oracle.iam.platform.entitymgr.vo.AttributeDefinition attribute = metadata.getAttribute(name);
        if (attribute == null) {
            throw new NoSuchAttributeException(name);
        }
        // The attached properties are cast unchecked; a missing map is replaced by an empty one,
        // so every property read below yields null or false instead of failing.
        Map<String, Object> properties = (Map<String, Object>) attribute.getAttachedMetadata(PROPERTIES);
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        AttributeDefinition ad = new AttributeDefinition();
        ad.setName(attribute.getName());
        Object displayName = properties.get(ConfigManagerImpl.DISPLAY_NAME);
        // Falls back to the attribute name when no display name is set, so an attribute named
        // Email with no display name shows as Email.
        ad.setDisplayName(displayName == null ? attribute.getName() : displayName.toString());
        ad.setDescription(attribute.getDescription());
        ad.setType(attribute.getType());
        ad.setCategory(attribute.getAttributeGroup());
        ad.setRequired(attribute.isRequired());
        ad.setMultiValued(attribute.isMultiValued());
        ad.setDefaultValue(attribute.getDefaultValue());
        // The backend name comes from the entity-wide attribute map keyed by attribute name, not
        // from the properties.
        ad.setBackendName(metadata.getAttributeMap().get(attribute.getName()));
        ad.setBackendType(string(properties, Constants.Properties.BACKEND_TYPE));
        ad.setDisplayType(string(properties, Constants.Properties.DISPLAY_TYPE));
        ad.setEncryption(string(properties, Constants.Properties.ENCRYPTION));
        String maxSize = string(properties, Constants.Properties.MAX_SIZE);
        // A missing or empty max size gives null; any other text must be a decimal integer, for
        // example "256" gives 256, or Integer.valueOf throws NumberFormatException.
        ad.setMaxSize(maxSize == null || maxSize.length() == 0 ? null : Integer.valueOf(maxSize));
        // Boolean.parseBoolean counts only "true" in any letter case, so missing values, "yes" or
        // "1" all give false.
        ad.setBackendRequired(flag(properties, Constants.Properties.BACKEND_REQUIRED));
        ad.setBulkUpdatable(flag(properties, Constants.Properties.BULK_UPDATABLE));
        ad.setCustomAttribute(flag(properties, Constants.Properties.CUSTOM));
        ad.setReadOnly(flag(properties, Constants.Properties.READ_ONLY));
        ad.setSystemControlled(flag(properties, Constants.Properties.SYSTEM_CONTROLLED));
        ad.setUserSearchable(flag(properties, Constants.Properties.USER_SEARCHABLE));
        // Every attribute built here is marked visible, whatever its properties say.
        ad.setVisible(true);
        Object lookupCode = properties.get("lookupCode");
        if (lookupCode != null) {
            ad.setLookupCode(lookupCode.toString());
            try {
                // Possible values are loaded only when a lookup code exists, and an invalid lookup
                // surfaces as ConfigManagerException.
                ad.setPossibleValues(UserConfigurationUtil.getPossibleValues(lookupCode.toString()));
            } catch (InvalidLookupException e) {
                throw new ConfigManagerException(e);
            }
        }
        return ad;
    }

    private EntityMetadata getMetadata(Constants.Entity entity) throws oracle.iam.platform.entitymgr.NoSuchEntityException {
        // Asks the platform's EntityManager service on each call, keyed by the entity's value
        // string.
        return Platform.getService(EntityManager.class).getEntityMetadata(entity.getValue());
    }

    private static String string(Map<String, Object> properties, Constants.Properties property) {
        Object value = properties.get(property.getValue());
        // Any value is turned to text with toString, so a non-string value such as Boolean.TRUE
        // reads as "true".
        return value == null ? null : value.toString();
    }

    private static boolean flag(Map<String, Object> properties, Constants.Properties property) {
        return Boolean.parseBoolean(string(properties, property));
    }

    /**
     * Whether the single sign-on integration provisions through a connector, sends one-time pins,
     * or asks challenge questions: the like-named flags of the SSO integration MXBean; false
     * when it is not registered.
     */
    public static boolean isConnectorBasedOAMIntegration() {
        return ssoIntegrationFlag("ConnectorBasedOAMIntegration");
    }

    public static boolean isOneTimePinBasedIntegration() {
        return ssoIntegrationFlag("OneTimePinBasedIntegration");
    }

    public static boolean isChallengeQuestionResponseBasedIntegration() {
        return ssoIntegrationFlag("ChallengeQuestionResponseBasedIntegration");
    }

    private static boolean ssoIntegrationFlag(String attribute) {
        try {
            javax.management.ObjectName name = new javax.management.ObjectName(
                "oracle.iam:name=SSOIntegrationMXBean,type=IAMAppRuntimeMBean,Application=oim");
            javax.management.MBeanServer server = java.lang.management.ManagementFactory.getPlatformMBeanServer();
            // Checking registration first avoids an exception when the MXBean is absent, and
            // Boolean.TRUE.equals turns a null or non-Boolean attribute value into false.
            return server.isRegistered(name) && Boolean.TRUE.equals(server.getAttribute(name, attribute));
        } catch (Exception e) {
            // Any failure, such as a missing attribute or a refused call, reads as false rather
            // than propagating.
            return false;
        }
    }
}
