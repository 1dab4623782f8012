package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * A field (column) of the store that holds an entity type, with its type name ("string",
 * "number", "date", ...).
 */
public class FieldDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final boolean required;

    /**
     * Immutable. The type name is kept as given and not checked against any list.
     */
    public FieldDefinition(String name, String type, boolean required) {
        this.name = name;
        this.type = type;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }
}
