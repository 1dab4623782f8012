package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * One change to a repository schema: add, modify or remove the named attribute, with the
 * attribute's definition, a default value, and whether it is indexed, the primary key or a foreign
 * key (and what it references).
 */
public class SchemaModification implements Serializable {

    private static final long serialVersionUID = 1L;

    public static enum Operation {
        Add, Modify, Remove
    }

    /**
     * The name is held apart from the attribute and is not checked against the attribute's own
     * name.
     */
    private final String attributeName;
    private final Operation operation;
    private final SchemaAttribute attribute;
    /**
     * The default value, the key and index flags and the foreign-key references start as null or
     * false until a setter is called.
     */
    private String defaultValue;
    private boolean indexed;
    private boolean primaryKey;
    private boolean foreignKey;
    private String fkRefEntityType;
    private String fkRefAttribute;

    public SchemaModification(String attributeName, Operation operation, SchemaAttribute attribute) {
        this.attributeName = attributeName;
        this.operation = operation;
        this.attribute = attribute;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public Operation getOperation() {
        return operation;
    }

    public SchemaAttribute getAttribute() {
        return attribute;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isIndexed() {
        return indexed;
    }

    /**
     * This and setPrimaryKey only turn their flag on. Once set on an instance, it cannot be
     * cleared.
     */
    public void setIndexed() {
        indexed = true;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey() {
        primaryKey = true;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    /** Marks the attribute as a foreign key to the given entity type's attribute. */
    public void setForeignKey(String refEntityType, String refAttribute) {
        // The flag is set even when either reference is null. A later call overwrites both
        // references.
        foreignKey = true;
        fkRefEntityType = refEntityType;
        fkRefAttribute = refAttribute;
    }

    public String getFKRefEntityType() {
        return fkRefEntityType;
    }

    public String getFKRefAttribute() {
        return fkRefAttribute;
    }
}
