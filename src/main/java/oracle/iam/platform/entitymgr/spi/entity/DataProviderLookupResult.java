/*
 * Holds one entity a provider looked up, as its id and a map of attribute values, on top of the
 * base status and error.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

/**
 * One entity a provider returned: its id and its attribute values.
 */
public class DataProviderLookupResult extends DataProviderResult {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final HashMap<String, Object> result;

    public DataProviderLookupResult(Status status, String id, HashMap<String, Object> result, Exception exception) {
        super(status, exception);
        this.id = id;
        // A null map becomes an empty one, so getResult never returns null; a map that is passed
        // in is stored without copying.
        this.result = result != null ? result : new HashMap<String, Object>();
    }

    public String getId() {
        return id;
    }

    public HashMap<String, Object> getResult() {
        return result;
    }
}
