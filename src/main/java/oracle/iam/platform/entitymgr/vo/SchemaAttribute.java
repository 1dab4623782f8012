package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * One attribute (column) of a repository schema: its type as the repository names it ("string",
 * "number", "float", "date", "binary", "boolean"), the store's own type name, length, precision,
 * whether it is required, and a description.
 */
public class SchemaAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final String targetType;
    /**
     * Length and precision are boxed and may be null, so callers must check them before unboxing.
     */
    private final Integer length;
    private final Integer precision;
    private final boolean required;
    private final String description;

    /**
     * Every value is held as given. The type string is not checked against the names listed above.
     */
    public SchemaAttribute(String name, String type, String targetType, Integer length, Integer precision,
            boolean required, String description) {
        this.name = name;
        this.type = type;
        this.targetType = targetType;
        this.length = length;
        this.precision = precision;
        this.required = required;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTargetType() {
        return targetType;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getPrecision() {
        return precision;
    }

    public boolean isRequired() {
        return required;
    }

    public String getDescription() {
        return description;
    }
}
