package com.selmedor.xl.vo.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serializable form state for one adapter variable. Each ArrayList holds the available choices,
 * and the matching selected* String holds the one chosen.
 */
public class AdapterMappingDefinition implements Serializable {
    
    private String variableKey;
    private String variableName;
    private String variableDataType;
    /**
     * Raw, untyped list created empty. getMapTo therefore returns an empty list, not null, until
     * setMapTo replaces it, and setMapTo may set it to null.
     */
    private ArrayList mapTo = new ArrayList();
    /**
     * Nothing here checks that this value appears in the mapTo list. The same holds for the other
     * selected* fields and their lists.
     */
    private String selectedMapTo;
    private ArrayList itemType = new ArrayList();
    private String selectedItemType;
    private ArrayList qualifier = new ArrayList();
    private String selectedQualifier;
    /**
     * oldValue and enableOldValue are independent flags. Enabling one does not set the other.
     */
    private boolean oldValue;
    private boolean enableOldValue;
    private ArrayList ITAssetType = new ArrayList();
    private String selectedITAssetType;
    private ArrayList ITAssetProperty = new ArrayList();
    private String selectedITAssetProperty;
    private String literalValue;
    private String ITResourceDefinitionKey;
    private String advITResourceDefinitionKey;
    /**
     * Unlike the lists, it has no initializer, so getMapValue returns null until setMapValue is
     * called.
     */
    private HashMap mapValue;
    
    /**
     * @return Returns the itAssetProperty.
     */
    public ArrayList getITAssetProperty() {
        // Returns the live list, not a copy, so callers that add to it change this object's state.
        return ITAssetProperty;
    }
    /**
     * @param assetProperty The itAssetProperty to set.
     */
    public void setITAssetProperty(ArrayList assetProperty) {
        // Stores the caller's list by reference. Later changes the caller makes to that list show
        // up here.
        ITAssetProperty = assetProperty;
    }
    /**
     * @return Returns the itAssetType.
     */
    public ArrayList getITAssetType() {
        return ITAssetType;
    }
    /**
     * @param assetType The itAssetType to set.
     */
    public void setITAssetType(ArrayList assetType) {
        ITAssetType = assetType;
    }
    /**
     * @return Returns the itemType.
     */
    public ArrayList getItemType() {
        return itemType;
    }
    /**
     * @param itemType The itemType to set.
     */
    public void setItemType(ArrayList itemType) {
        this.itemType = itemType;
    }
    /**
     * @return Returns the literalValue.
     */
    public String getLiteralValue() {
        return literalValue;
    }
    /**
     * @param literalValue The literalValue to set.
     */
    public void setLiteralValue(String literalValue) {
        this.literalValue = literalValue;
    }
    /**
     * @return Returns the mapTo.
     */
    public ArrayList getMapTo() {
        // Live reference. Clearing the returned list empties this object's choices too.
        return mapTo;
    }
    /**
     * @param mapTo The mapTo to set.
     */
    public void setMapTo(ArrayList mapTo) {
        this.mapTo = mapTo;
    }
    /**
     * @return Returns the oldValue.
     */
    public boolean isOldValue() {
        return oldValue;
    }
    /**
     * @param oldValue The oldValue to set.
     */
    public void setOldValue(boolean oldValue) {
        this.oldValue = oldValue;
    }
    /**
     * @return Returns the qualifier.
     */
    public ArrayList getQualifier() {
        return qualifier;
    }
    /**
     * @param qualifier The qualifier to set.
     */
    public void setQualifier(ArrayList qualifier) {
        this.qualifier = qualifier;
    }
    /**
     * @return Returns the variableDataType.
     */
    public String getVariableDataType() {
        return variableDataType;
    }
    /**
     * @param variableDataType The variableDataType to set.
     */
    public void setVariableDataType(String variableDataType) {
        this.variableDataType = variableDataType;
    }
    /**
     * @return Returns the variableKey.
     */
    public String getVariableKey() {
        return variableKey;
    }
    /**
     * @param variableKey The variableKey to set.
     */
    public void setVariableKey(String variableKey) {
        this.variableKey = variableKey;
    }
    /**
     * @return Returns the variableName.
     */
    public String getVariableName() {
        return variableName;
    }
    /**
     * @param variableName The variableName to set.
     */
    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
    /**
     * @return Returns the selectedITAssetProperty.
     */
    public String getSelectedITAssetProperty() {
        return selectedITAssetProperty;
    }
    /**
     * @param selectedITAssetProperty The selectedITAssetProperty to set.
     */
    public void setSelectedITAssetProperty(String selectedITAssetProperty) {
        this.selectedITAssetProperty = selectedITAssetProperty;
    }
    /**
     * @return Returns the selectedITAssetType.
     */
    public String getSelectedITAssetType() {
        return selectedITAssetType;
    }
    /**
     * @param selectedITAssetType The selectedITAssetType to set.
     */
    public void setSelectedITAssetType(String selectedITAssetType) {
        this.selectedITAssetType = selectedITAssetType;
    }
    /**
     * @return Returns the selectedItemType.
     */
    public String getSelectedItemType() {
        return selectedItemType;
    }
    /**
     * @param selectedItemType The selectedItemType to set.
     */
    public void setSelectedItemType(String selectedItemType) {
        this.selectedItemType = selectedItemType;
    }
    /**
     * @return Returns the selectedMapTo.
     */
    public String getSelectedMapTo() {
        return selectedMapTo;
    }
    /**
     * @param selectedMapTo The selectedMapTo to set.
     */
    public void setSelectedMapTo(String selectedMapTo) {
        this.selectedMapTo = selectedMapTo;
    }
    /**
     * @return Returns the selectedQualifier.
     */
    public String getSelectedQualifier() {
        return selectedQualifier;
    }
    /**
     * @param selectedQualifier The selectedQualifier to set.
     */
    public void setSelectedQualifier(String selectedQualifier) {
        this.selectedQualifier = selectedQualifier;
    }
    /**
     * @return Returns the ITResourceDefinitionKey.
     */
    public String getITResourceDefinitionKey() {
        return ITResourceDefinitionKey;
    }
    /**
     * @param resourceDefinitionKey The ITResourceDefinitionKey to set.
     */
    public void setITResourceDefinitionKey(String resourceDefinitionKey) {
        // Parameter name differs from the field, but this assigns ITResourceDefinitionKey.
        ITResourceDefinitionKey = resourceDefinitionKey;
    }
    /**
     * @return Returns the enableOldValue.
     */
    public boolean isEnableOldValue() {
        return enableOldValue;
    }
    /**
     * @param enableOldValue The enableOldValue to set.
     */
    public void setEnableOldValue(boolean enableOldValue) {
        this.enableOldValue = enableOldValue;
    }
	/**
	 * Kept apart from ITResourceDefinitionKey. Both may be set at once and nothing here reconciles
	 * them.
	 */
	public String getAdvITResourceDefinitionKey() {
		return advITResourceDefinitionKey;
	}
	public void setAdvITResourceDefinitionKey(String advITResourceDefinitionKey) {
		this.advITResourceDefinitionKey = advITResourceDefinitionKey;
	}
	public HashMap getMapValue() {
		return mapValue;
	}
	public void setMapValue(HashMap mapValue) {
		this.mapValue = mapValue;
	}  
    
    
}
