package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Child records are grouped by tableKey: childTables maps tableKey to tableName, and
 * childTableRecords maps tableKey to an ArrayList of UDChildTableRecord. The two maps are kept
 * with the same keys by add and remove.
 */
public class UDFormData implements Serializable {

    /**
     * These fields have package access, so classes in this package can change them directly.
     */
    long objKey;
    String objName;
    long formKey;
    /**
     * formVersion is not set by the constructor and stays 0 until setFormVersion is called.
     */
    long formVersion;
    String formName;
    String formType;
    private HashMap formData;
    private HashMap childTables;
    private HashMap childTableVersions;
    private HashMap childTableRecords;

    public UDFormData(long objectKey, String objectName, long formDefinitionKey, String formDefinitionName, String frmType) {

        formKey = formDefinitionKey;
        formName = formDefinitionName;
        formType = frmType;
        objKey = objectKey;
        objName = objectName;

        // form data object map
        formData = new HashMap();

        //child tables
        childTables = new HashMap();

        //child versions
        childTableVersions = new HashMap();

        //child table records
        childTableRecords = new HashMap();
    }

    public HashMap getFormData() {
        return formData;
    }

    public void setFormData(HashMap parentFormData) {
        // Replaces the whole map; a null argument makes setValue and getValue throw
        // NullPointerException.
        formData = parentFormData;
    }

    public UDChildTableRecord addChildTableRecord(
        String tableKey, String tableName, String action, HashMap recordValues
    ) {
        // Any null argument means nothing is recorded and null is returned, so callers must check
        // the result.
        if((tableKey==null) || (tableName==null) || (action==null) || (recordValues==null)) {
            return null;
        }

        // update the child table list
        if(!childTables.containsKey(tableKey)) {
            // The first tableName registered for a key is kept; a later different name for the
            // same key is ignored.
            childTables.put(tableKey, tableName);
        }

        //create child table record
        UDChildTableRecord childRecord = new UDChildTableRecord();
        childRecord.setAction(action);
        // The map is stored as given, so later changes by the caller show up in the record.
        childRecord.setRecordData(recordValues);

        // add this record into child table records
        if(childTableRecords.containsKey(tableKey)) {
            ArrayList tableRecords = (ArrayList)childTableRecords.get(tableKey);
            tableRecords.add(childRecord);
        }
        else {
            ArrayList tableRecords = new ArrayList();
            tableRecords.add(childRecord);
            childTableRecords.put(tableKey, tableRecords);
        }

        return childRecord;
    }

    public void removeChildTableRecord(String tableKey, UDChildTableRecord record) {
        if(childTableRecords.containsKey(tableKey)) {
            ArrayList tableRecords = (ArrayList)childTableRecords.get(tableKey);
            // Matches by equals, and UDChildTableRecord does not override it, so only the same
            // instance is removed.
            tableRecords.remove(record);
            // Once a table's last record is removed, both the record list and the table name are
            // dropped, keeping the two maps in step.
            if(tableRecords.isEmpty()) {
                childTableRecords.remove(tableKey);
                childTables.remove(tableKey);
            }
        }

    }

    public UDChildTableRecord[] getChildTableRecords(String tableKey) {
        if(childTableRecords.containsKey(tableKey)) {
            ArrayList tableRecords = (ArrayList)childTableRecords.get(tableKey);
            // Returns a fresh array copy; adding or removing elements in it leaves the stored list
            // unchanged.
            return (UDChildTableRecord[])tableRecords.toArray(new UDChildTableRecord[0]);
        }
        // Returns null, not an empty array, for a key with no records.
        return null;
    }

    public HashMap getChildTables() {
        // Returns the live map, so callers can change it without going through
        // addChildTableRecord.
        return childTables;
    }

    public void setValue(String fieldName, String value) {
        formData.put(fieldName, value);
    }

    public String getValue(String fieldName) {
        // Returns null both for an absent field and for a field set to null.
        return (String)(formData.get(fieldName));
    }
    /**
     * Getter method for object key
     * return objectKey.
     */
    public long getObjectKey() {
        return objKey;
    }

    /**
     * Getter method for object Name
     * return object name.
     */
    public String getObjectName() {
        return objName;
    }

    /**
     * Getter method for formDefinitionKey.
     * return formDefinitionKey.
     */
    public long getFormDefinitionKey() {
        return formKey;
    }
    /**
     * Getter method for formName.
     * return formName.
     */
    public String getFormName() {
        return formName;
    }

    /**
     * Getter method for formType.
     * return formType.
     */
    public String getFormType() {
        return formType;
    }

    /**
     * Getter method for formVersion.
     * return formVersion.
     */
    public long getFormVersion() {
        return formVersion;
    }
    /**
     * Setter method for formVersion.
     * @param formVersion
     * return void.
     */
    public void setFormVersion(long formVersion) {
        this.formVersion = formVersion;
    }

    /**
     * Getter method for childTableVersions.
     * @return childTableVersions
     */
    public HashMap getChildTableVersions() {
        return childTableVersions;
    }

    /**
     * Setter method for childTableVersions.
     * @param childTableVersions
     */
    public void setChildTableVersions(HashMap childTableVersions) {
        // Replaces the map; it is unrelated to the child record maps and is not checked against
        // them.
        this.childTableVersions = childTableVersions;
    }
}
