package com.selmedor.xl.vo.workflow;

import java.io.Serializable;

/**
 * Serializable value object that records how one adapter variable is mapped. Every field is a
 * String except mapped, so numbers such as fieldLength travel as text, and nothing here parses or
 * checks them.
 */
public class AdapterMapping implements Serializable {

    /**
     * No equals or hashCode is defined, so a HashSet holding these objects compares them by
     * identity. Two mappings with the same key are both kept.
     */
    private String key;
    private String adapterVariableKey;
    private String adapterVariableName;
    /**
     * Starts false, and so does any instance whose setter is never called. The flag is not tied to
     * mapTo or value, so a caller must set it explicitly to keep them consistent.
     */
    private boolean mapped = false;
    private String itResourceDefPropertyKey;
    private String itResourceDefPropertyName;
    private String itResourceDefKey;
    private String itResourceDefName;
    private String mapTo;
    private String mappingQualifier;
    private String value;
    private String displayValue;
    /**
     * Kept as a String, so a non-numeric or empty length is stored unchanged. Any caller that
     * needs a number has to parse it and handle the failure.
     */
    private String fieldLength;    
    private String mapUserDefinedField;
    private String itResourceKey;
    private String itResourceName;
    /**
     * Held apart from value, so the earlier value stays readable after setValue replaces the
     * current one.
     */
    private String oldValue;
    private String childTableName;
    private String dataType;
    private String advITResourceDefinitionKey;

    /**
     * @return Returns the adapterVariableKey.
     */
    public String getAdapterVariableKey() {
        return adapterVariableKey;
    }

    /**
     * @param key The adapterVariableKey to set.
     */
    public void setAdapterVariableKey(String key) {
        // The parameter is named key, but it writes adapterVariableKey, not the key field. setKey
        // is the setter for key.
        this.adapterVariableKey = key;
    }

    /**
     * @return Returns the adapterVariableName.
     */
    public String getAdapterVariableName() {
        return adapterVariableName;
    }

    /**
     * @param adapterVariableName The adapterVariableName to set.
     */
    public void setAdapterVariableName(String adapterVariableName) {
        this.adapterVariableName = adapterVariableName;
    }

    /**
     * @return Returns the childTableName.
     */
    public String getChildTableName() {
        return childTableName;
    }

    /**
     * @param childTableName The childTableName to set.
     */
    public void setChildTableName(String childTableName) {
        this.childTableName = childTableName;
    }

    /**
     * @return Returns the displayValue.
     */
    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * @param displayValue The displayValue to set.
     */
    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    /**
     * @return Returns the fieldLength.
     */
    public String getFieldLength() {
        return fieldLength;
    }

    /**
     * @param fieldLength The fieldLength to set.
     */
    public void setFieldLength(String fieldLength) {
        this.fieldLength = fieldLength;
    }

    /**
     * @return Returns the itResourceDefKey.
     */
    public String getItResourceDefKey() {
        return itResourceDefKey;
    }

    /**
     * @param itResourceDefKey The itResourceDefKey to set.
     */
    public void setItResourceDefKey(String itResourceDefKey) {
        this.itResourceDefKey = itResourceDefKey;
    }

    /**
     * @return Returns the itResourceDefName.
     */
    public String getItResourceDefName() {
        return itResourceDefName;
    }

    /**
     * @param itResourceDefName The itResourceDefName to set.
     */
    public void setItResourceDefName(String itResourceDefName) {
        this.itResourceDefName = itResourceDefName;
    }

    /**
     * @return Returns the itResourceDefPropertyKey.
     */
    public String getItResourceDefPropertyKey() {
        return itResourceDefPropertyKey;
    }

    /**
     * @param itResourceDefPropertyKey The itResourceDefPropertyKey to set.
     */
    public void setItResourceDefPropertyKey(String itResourceDefPropertyKey) {
        this.itResourceDefPropertyKey = itResourceDefPropertyKey;
    }

    /**
     * @return Returns the itResourceDefPropertyName.
     */
    public String getItResourceDefPropertyName() {
        return itResourceDefPropertyName;
    }

    /**
     * @param itResourceDefPropertyName The itResourceDefPropertyName to set.
     */
    public void setItResourceDefPropertyName(String itResourceDefPropertyName) {
        this.itResourceDefPropertyName = itResourceDefPropertyName;
    }

    /**
     * @return Returns the itResourceKey.
     */
    public String getItResourceKey() {
        return itResourceKey;
    }

    /**
     * @param itResourceKey The itResourceKey to set.
     */
    public void setItResourceKey(String itResourceKey) {
        this.itResourceKey = itResourceKey;
    }

    /**
     * @return Returns the itResourceName.
     */
    public String getItResourceName() {
        return itResourceName;
    }

    /**
     * @param itResourceName The itResourceName to set.
     */
    public void setItResourceName(String itResourceName) {
        this.itResourceName = itResourceName;
    }

    /**
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return Returns the mappingQualifier.
     */
    public String getMappingQualifier() {
        return mappingQualifier;
    }

    /**
     * @param mappingQualifier The mappingQualifier to set.
     */
    public void setMappingQualifier(String mappingQualifier) {
        this.mappingQualifier = mappingQualifier;
    }

    /**
     * @return Returns the mapTo.
     */
    public String getMapTo() {
        return mapTo;
    }

    /**
     * @param mapTo The mapTo to set.
     */
    public void setMapTo(String mapTo) {
        this.mapTo = mapTo;
    }

    /**
     * @return Returns the mapUserDefinedField.
     */
    public String getMapUserDefinedField() {
        return mapUserDefinedField;
    }

    /**
     * @param mapUserDefinedField The mapUserDefinedField to set.
     */
    public void setMapUserDefinedField(String mapUserDefinedField) {
        this.mapUserDefinedField = mapUserDefinedField;
    }

    /**
     * @return Returns the oldValue.
     */
    public String getOldValue() {
        return oldValue;
    }

    /**
     * @param oldValue The oldValue to set.
     */
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    /**
     * @return Returns the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        // Does not touch oldValue. To keep the prior value, a caller must copy it into oldValue
        // before calling this.
        this.value = value;
    }

    /**
     * @return Returns the mapped.
     */
    public boolean isMapped() {
        return mapped;
    }

    /**
     * @param mapped The mapped to set.
     */
    public void setMapped(boolean mapped) {
        // Plain assignment with no side effects. Setting it to false leaves mapTo, value and the
        // other mapping fields as they were.
        this.mapped = mapped;
    }

    /**
     * @return Returns the dataType.
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * @param dataType The dataType to set.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

	/**
	 * Separate from itResourceDefKey. The two are stored independently and nothing here keeps them
	 * in step.
	 */
	public String getAdvITResourceDefinitionKey() {
		return advITResourceDefinitionKey;
	}

	public void setAdvITResourceDefinitionKey(String advITResourceDefinitionKey) {
		this.advITResourceDefinitionKey = advITResourceDefinitionKey;
	}

    
}
