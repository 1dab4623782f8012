package oracle.iam.notification.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One template that a notification search found: its attributes (the template's key "id",
 * "templateName", "description", "eventType", "lastModifiedDate") by name, those the search asked
 * for.
 */
public class SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the attributes the search asked for are present.
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Gives null both for an absent attribute and for one set to null.
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * This is the map itself: changes to it change this result.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
