package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The schema of one entity type in a repository: its attributes (columns) in store order.
 */
public class Schema implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, SchemaAttribute> attributes = new LinkedHashMap<String, SchemaAttribute>();

    public Schema() {
    }

    public void addAttribute(SchemaAttribute attr) {
        // Keyed by name. A second attribute with the same name replaces the first but keeps its
        // position in store order.
        attributes.put(attr.getName(), attr);
    }

    public SchemaAttribute getAttribute(String name) {
        return attributes.get(name);
    }

    public Map<String, SchemaAttribute> getAttributes() {
        return attributes;
    }
}
