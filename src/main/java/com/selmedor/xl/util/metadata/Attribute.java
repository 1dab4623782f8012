/*
 * Serializable holder of one form-metadata attribute, filled through its setters. The form
 * metadata reader sets each field from an Attribute element and shares the same object with every
 * form reference that names it.
 */
package com.selmedor.xl.util.metadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An attribute of the form metadata: its name, the lookup it maps to, its label, lookup code,
 * data length, display component, whether it is encrypted and used in rules, and further named
 * properties (such as "variantType").
 */
public class Attribute implements Serializable {

    private String name;
    private String map;
    private String label;
    private String lookupCode;
    /**
     * Zero when the metadata gives no length.
     */
    private int dataLength;
    private String displayComponentType;
    /**
     * Both flags default to false; the metadata reader sets true only for the text "true", in any
     * case.
     */
    private boolean encrypted;
    private boolean usedInRule;
    /**
     * Extra properties by name. Setting a name again replaces its value, and getProperty returns
     * null for a name never set; the map itself is never replaced, only filled.
     */
    private final Map<String, String> properties = new HashMap<String, String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLookupCode() {
        return lookupCode;
    }

    public void setLookupCode(String lookupCode) {
        this.lookupCode = lookupCode;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public String getDisplayComponentType() {
        return displayComponentType;
    }

    public void setDisplayComponentType(String displayComponentType) {
        this.displayComponentType = displayComponentType;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isUsedInRule() {
        return usedInRule;
    }

    public void setUsedInRule(boolean usedInRule) {
        this.usedInRule = usedInRule;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
