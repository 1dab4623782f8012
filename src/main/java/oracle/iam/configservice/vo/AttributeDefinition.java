/*
 * Carries one attribute's settings as plain properties: its names, description, category and type,
 * backend name and type, size, display and encryption settings, default value, lookup settings and
 * a set of boolean flags. Each field is read and written through its own getter and setter with no
 * checks or conversion, so the object holds whatever its caller puts in. Only the display name has
 * a second reader, which localizes it through a resource bundle. Being Serializable, a definition
 * can be written and read back whole with Java serialization.
 */
package oracle.iam.configservice.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Definition of one attribute of a configurable entity, as the configuration service reads and
 * writes it.
 */
public class AttributeDefinition implements Serializable {

    /**
     * Java serialization compares this number when reading an instance back, so changing it makes
     * instances written before the change unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String displayName;
    private String description;
    private String category;
    private String type;
    private String backendName;
    private String backendType;
    /**
     * A wrapper type, unlike the primitive flags below, so an unset size stays null; unboxing it
     * into an int then throws NullPointerException.
     */
    private Integer maxSize;
    private String displayType;
    private String encryption;
    /**
     * Held as any Object; when the definition is serialized this value must itself be
     * serializable, or writing the definition throws NotSerializableException.
     */
    private Object defaultValue;
    private String lookupCode;
    /**
     * Starts as an empty map so a new definition never returns null here; the setter replaces it
     * with the caller's own map, which may be null.
     */
    private Map<String, String> possibleValues = new HashMap<String, String>();
    private String lookupQuery;
    private String lookupQuerySaveColumn;
    private String lookupQueryDisplayColumn;
    /**
     * The boolean flags default to false until set, so a fresh definition has every flag off,
     * required and visible included.
     */
    private boolean required;
    private boolean backendRequired;
    private boolean multiValued;
    private boolean userSearchable;
    private boolean systemControlled;
    private boolean bulkUpdatable;
    private boolean readOnly;
    private boolean customAttribute;
    private boolean visible;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The display name localized by the bundle, which holds it under the display name as key;
     * a name the bundle lacks comes back marked as missing, between "???".
     */
    public String getDisplayName(ResourceBundle resourceBundle) {
        // The null checks must come first: a null bundle cannot be called, and containsKey throws
        // NullPointerException on a null key; containsKey in turn spares getString a
        // MissingResourceException. For example, a display name "Title" absent from the bundle
        // gives "???Title???", and a null display name gives "???null???".
        if (resourceBundle != null && displayName != null && resourceBundle.containsKey(displayName)) {
            return resourceBundle.getString(displayName);
        }
        return "???" + displayName + "???";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBackendName() {
        return backendName;
    }

    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendType() {
        return backendType;
    }

    public void setBackendType(String backendType) {
        this.backendType = backendType;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getLookupCode() {
        return lookupCode;
    }

    public void setLookupCode(String lookupCode) {
        this.lookupCode = lookupCode;
    }

    /**
     * Returns the held map itself, so entries put through it change this definition directly.
     */
    public Map<String, String> getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(Map<String, String> possibleValues) {
        this.possibleValues = possibleValues;
    }

    public String getLookupQuery() {
        return lookupQuery;
    }

    public void setLookupQuery(String lookupQuery) {
        this.lookupQuery = lookupQuery;
    }

    public String getLookupQuerySaveColumn() {
        return lookupQuerySaveColumn;
    }

    public void setLookupQuerySaveColumn(String lookupQuerySaveColumn) {
        this.lookupQuerySaveColumn = lookupQuerySaveColumn;
    }

    public String getLookupQueryDisplayColumn() {
        return lookupQueryDisplayColumn;
    }

    public void setLookupQueryDisplayColumn(String lookupQueryDisplayColumn) {
        this.lookupQueryDisplayColumn = lookupQueryDisplayColumn;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isBackendRequired() {
        return backendRequired;
    }

    public void setBackendRequired(boolean backendRequired) {
        this.backendRequired = backendRequired;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    public boolean isUserSearchable() {
        return userSearchable;
    }

    public void setUserSearchable(boolean userSearchable) {
        this.userSearchable = userSearchable;
    }

    public boolean isSystemControlled() {
        return systemControlled;
    }

    public void setSystemControlled(boolean systemControlled) {
        this.systemControlled = systemControlled;
    }

    public boolean isBulkUpdatable() {
        return bulkUpdatable;
    }

    public void setBulkUpdatable(boolean bulkUpdatable) {
        this.bulkUpdatable = bulkUpdatable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isCustomAttribute() {
        return customAttribute;
    }

    public void setCustomAttribute(boolean customAttribute) {
        this.customAttribute = customAttribute;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
