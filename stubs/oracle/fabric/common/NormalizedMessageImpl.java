// Stand-in for the workflow server's NormalizedMessage implementation.
package oracle.fabric.common;

import java.util.HashMap;
import java.util.Map;

public class NormalizedMessageImpl implements NormalizedMessage {

    private final Map<String, Object> payload = new HashMap<String, Object>();
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public Map<String, Object> getPayload() {
        return payload;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
