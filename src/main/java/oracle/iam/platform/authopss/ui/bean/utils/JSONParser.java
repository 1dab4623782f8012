package oracle.iam.platform.authopss.ui.bean.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is ment to be used internally. 
 * For now, we support the default simple parser
 */
public abstract class JSONParser {
    /**
     * A single shared instance. The simple parser keeps all its state in locals, so sharing it is
     * fine.
     */
    private static final JSONParser defaultParser = new SimpleJSONParser();

    /**
     * Parsing should always return a list of JSON objects.
     */
    public abstract List<Map<String, Object>> getJSONObjects(String jsonPayLoad);

    /**
     * An unparseable or empty payload yields an empty map rather than null, so callers' field
     * lookups return null.
     */
    public Map<String, Object> getJSONObject(String jsonPayload){
        List<Map<String, Object>> objs = getJSONObjects(jsonPayload);
        // Only the first object is used. Any later objects in an array payload are ignored.
        return objs.isEmpty()?new HashMap<String, Object>():objs.get(0);
    }

    public static final JSONParser getInstance(){
        return defaultParser;
    }
}
