package oracle.iam.connectors.icfcommon;

import java.util.Map;

import oracle.iam.connectors.icfcommon.util.MapUtil;
import oracle.iam.connectors.icfcommon.util.TypeUtil;

import org.identityconnectors.common.CollectionUtil;
import org.identityconnectors.common.logging.Log;

/**
 * Represents a named in-memory lookup of key / value pairs. Access methods are name oriented
 * {@code getValue / setValue} rather than {@code get / put}.
 */
public final class Lookup
{


    private static final Log log = Log.getLog(Lookup.class);

    private final String name;

    private final Map<String, String> map;


    /**
     * Create named lookup from map
     */
    public Lookup(String name, Map<String, String> lookupMap)
    {
        this.name = name;
        // The map is stored as given, not copied, so setValue and removeValue change the caller's
        // map and later changes by the caller show through here.
        this.map = lookupMap;
    }


    /**
     * Get the lookup name
     *
     * @return the lookup name
     */

    public String getLookupName()
    {
        return name;
    }


    /**
     * Get the first found value for given key from the lookup, or null not found
     *
     * @return the string value
     */
    public String getValue(String key)
    {

        return MapUtil.getValue(map, key);
    }


    /**
     * Get the first found value for given key from the lookup, or null not found
     *
     * @return the value converted to supplied type
     */
    public <T> T getValue(String key, Class<T> type)
    {

        final String val = MapUtil.getValue(map, key);

        // A missing key passes null into the conversion, so the result for an absent entry is
        // whatever TypeUtil yields for null.
        return TypeUtil.convertValueType(val, type);
    }


    /**
     * Sets the value for the given key in the lookup
     *
     * @param key
     * @param value
     */
    public void setValue(String key, String value)
    {

        map.put(key, value);

    }


    /**
     * Removes value from lookup
     *
     * @param key
     */
    public void removeValue(String key)
    {
        map.remove(key);
    }


    /**
     *
     * @param key
     * @return a defined lookup value
     */
    public String getRequiredValue(String key)
    {

        return MapUtil.getRequiredValue(map, key);
    }


    /**
     *
     * @param key
     * @param type
     * @return a defined lookup value converted to given type
     */
    public <T> T getRequiredValue(String key, Class<T> type)
    {
        final String val = MapUtil.getRequiredValue(map, key);

        return TypeUtil.convertValueType(val, type);
    }


    /**
     * Searches for the first occasion of the given argument value in the
     * lookup and returns its corresponding lookup key, which corresponds to
     * an attribute name. The search is lookup order dependent. The
     * null is returned if the value is not found in the lookup values.
     *
     * @param value lookup value to search for
     * @return attribute name or null if the value is not found in the lookup
     */
    public String findFirstKeyOfValue(String value)
    {
        log.ok("Enter", new Object[]{});
        String attributeName = null;
        // The first match in the map's iteration order wins; when several keys share a value,
        // which key is returned depends on the map implementation passed in.
        for (java.util.Map.Entry<String, String> entry : this.map.entrySet())
        {
            // equals is called on the argument, so a null value throws NullPointerException, while
            // entries with null values are simply passed over.
            if (value.equals(entry.getValue()))
            {
                attributeName = entry.getKey();
                break;
            }
        }
        log.ok("Attribute name found for value {0} is [{1}]", new Object[]{value, attributeName});

        log.ok("Return: {0}", new Object[]{attributeName});
        return attributeName;
    }


    public Map<String, String> toMap()
    {
        // Callers cannot change the lookup through the returned map; changes go through setValue
        // and removeValue.
        return CollectionUtil.asReadOnlyMap(map);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Lookup[").append(name).append("]=").append(map.toString());
        return sb.toString();
    }

}
