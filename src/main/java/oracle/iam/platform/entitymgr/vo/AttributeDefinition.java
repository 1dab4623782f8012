package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An attribute of an entity type: its name, type ("string", "number", "date", ... or, for a child
 * entity attribute, the child entity type), flags, default value, attribute group and the
 * metadata attached to it by category (for example "properties").
 */
public class AttributeDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field is final, and only the attached metadata map can change after construction.
     */
    private final String name;
    private final String type;
    private final String description;
    private final boolean required;
    private final boolean searchable;
    private final boolean multiValued;
    private final String defaultValue;
    private final String attributeGroup;
    private final HashMap<String, Object> attachedMetadata = new HashMap<String, Object>();

    public AttributeDefinition(String name, String type, String description, boolean required,
            boolean searchable, boolean multiValued, String defaultValue, String attributeGroup,
            Map<String, ? extends Object> attachedMetadata) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.required = required;
        this.searchable = searchable;
        this.multiValued = multiValued;
        this.defaultValue = defaultValue;
        this.attributeGroup = attributeGroup;
        // The given metadata is copied, so later changes to the caller's map do not show. Null
        // gives an empty map.
        if (attachedMetadata != null)
            this.attachedMetadata.putAll(attachedMetadata);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    /** The metadata of one category, for example a map of properties; null if none is attached. */
    public Object getAttachedMetadata(String category) {
        // The stored object is returned itself, not a copy.
        return attachedMetadata.get(category);
    }

    /**
     * This is the live map, so changes made through it show here, unlike the copy taken in the
     * constructor.
     */
    public Map<String, Object> getAttachedMetadata() {
        return attachedMetadata;
    }
}
