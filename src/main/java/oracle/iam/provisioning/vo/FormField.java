/*
 * Holds one process form field's definition as a serializable bean. The constructor sets six
 * values, and variantType and length are set afterwards through their setters. Any further
 * definition properties sit in a map keyed by property name and are read one at a time through
 * getProperty. FormInfo keeps these objects in its field list and finds one by its name.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One field (column) of a process form, with its definition properties.
 */
public class FormField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long fieldKey;
    private String label;
    private String type;
    private String defaultValue;
    private boolean encrypted;
    private String variantType;
    private long length;
    /**
     * Starts as an empty map, so getProperty answers null for every name until properties are
     * added. setProperties can replace it with another map or with null, and getProperty guards
     * against the null case.
     */
    private HashMap<String, Object> properties = new HashMap<String, Object>();

    /**
     * Leaves variantType null, length 0 and properties empty. Callers that need those values must
     * set them after construction.
     */
    public FormField(String name, long fieldKey, String label, String type, String defaultValue, boolean encrypted) {
        this.name = name;
        this.fieldKey = fieldKey;
        this.label = label;
        this.type = type;
        this.defaultValue = defaultValue;
        this.encrypted = encrypted;
    }

    /**
     * Returns the value of one definition property, or null when the field has no such property.
     */
    public Object getProperty(String propertyName) {
        // A property stored with a null value and a property that is absent both come back as
        // null, so this method cannot tell them apart.
        return properties == null ? null : properties.get(propertyName);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(long fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getVariantType() {
        return variantType;
    }

    public void setVariantType(String variantType) {
        this.variantType = variantType;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Returns the map held by this object, not a copy. Changes made through the returned map show
     * up in later getProperty calls.
     */
    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

}
