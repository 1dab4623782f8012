package oracle.iam.platform.utils.lookup.plugin;

import java.util.List;
import java.util.Map;

/**
 * Plugin that runs lookup queries: each row is a map of column label to value.
 */
public interface CustomizableLookupQuery {

    /**
     * Any failure of the plugin reaches the caller as a checked Exception.
     */
    List<Map<String, Object>> getLookupResults(String query) throws Exception;
}
