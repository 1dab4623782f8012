package oracle.iam.connectors.icfcommon;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.connectors.icfcommon.util.TypeUtil;

/**
 * Represents the values provided for an IT Resource in OIM.
 */
public final class ITResource {
    private final Map<String, String> itResourceDetails;
    private final String itResourceNameField;
    private final String itResourceKeyField;

    /**
     * Creates an instance of the ITResource object.
     *
     * @param itResourceDetails    ITResource Details Field map.
     * @param itResourceNameField  the name of the field that holds the value of the name of the IT Resource
     * @param itResourceKeyField   the name of the field that holds the value of the key of the IT Resource
     */
    public ITResource(Map<String, String> itResourceDetails, String itResourceNameField, String itResourceKeyField) {
        this.itResourceDetails = itResourceDetails;
        this.itResourceNameField = itResourceNameField;
        this.itResourceKeyField = itResourceKeyField;
    }

    /**
     * Returns the ITResource as Map.
     *
     * @return the Map
     */
    public Map<String, String> toMap() {
        // A read-only view of the map held here, which is not copied.
        return Collections.unmodifiableMap(itResourceDetails);
    }

    /**
     * Returns a Map with the following entries:
     *
     * ResourceKeyField -> value
     * ResourceNameField -> value
     *
     * @return the Map
     */
    public Map<String, String> getMapping() {
        // Creates an anonymous HashMap subclass. Key and name values may be null.
        return new HashMap<String, String>() {{
            put(itResourceKeyField, getKey());
            put(itResourceNameField, getName());
        }};
    }

    /**
     * Returns a mapping of the IT Resource name field to the numeric key.
     *
     * @return the Long Map
     */
    public Map<String, Long> getKeyMapping() {
        // Converts the key text to a Long through TypeUtil. Note that the map key is the name
        // field, not the key field.
        final Long key = TypeUtil.convertValueType(getKey(), Long.class);
        return new HashMap<String, Long>() {{
            put(itResourceNameField, key);
        }};
    }

    /**
     * Returns the value of the given parameter name.
     * @param paramName the parameter name
     *
     * @return the value of the parameter
     */
    public String getValue(String paramName) {
        return itResourceDetails.get(paramName);
    }

    /**
     * Returns the key value.
     *
     * @return the key
     */
    public String getKey() {
        // The key is read from the fixed "IT Resource.Key" entry, not from itResourceKeyField.
        return itResourceDetails.get("IT Resource.Key");
    }

    /**
     * Returns the name value.
     *
     * @return the name
     */
    public String getName() {
        return itResourceDetails.get("IT Resource.Name");
    }
}
