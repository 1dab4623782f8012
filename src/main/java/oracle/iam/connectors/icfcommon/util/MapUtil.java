/*
 * Reads values from maps, either falling back to a default when a value is missing or blank, or
 * failing with an IntegrationException when a required value is absent or blank.
 */
package oracle.iam.connectors.icfcommon.util;

import java.util.Map;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;

import org.identityconnectors.common.StringUtil;

public final class MapUtil {

    private MapUtil() {
        throw new AssertionError();
    }

    public static <K, V> V getValue(final Map<K, V> map, final K key) {
        return map.get(key);
    }

    public static <K, V> V getValue(final Map<K, V> map, final K key, final V dflt) {
        V value = map.get(key);

        // Any value whose toString is blank counts as missing, whatever its type, so a String of
        // spaces returns dflt.
        if ((value == null) || StringUtil.isBlank(value.toString())) {
            value = dflt;
        }

        return value;
    }

    public static <K, V> V getRequiredValue(final Map<K, V> map, final K key) {
        V value = map.get(key);
        // Unlike the default-taking getValue, blankness is checked only for String values; a
        // non-String value is returned whatever its text.
        if ((value == null) || ((value instanceof String) && StringUtil.isBlank((String) value))) {
            throw new IntegrationException(String.format("The value for a key [%s] is not defined in the provided map.", key));
        }
        return value;
    }

}
