/*
 * Holds one form's field values plus rows for its child tables, tied to an object key and a form
 * definition key. addChildTableRecord registers a table name under its key on first use and
 * appends a new PolicyChildTableRecord to that key's list. removeChildTableRecord drops a record
 * and, once that list is empty, forgets the table as well. Through these two methods childTables
 * and childTableRecords keep the same set of keys.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AccessPolicyResourceData implements Serializable {
	long              formKey;
	String            formName;
	String            formType;
	private HashMap   formData;
	private HashMap   childTables; // <String, String> == Key, TableName
	private HashMap   childTableRecords; //<String, ArrayList>[ <String tableKey> <list of table operations> ]
	long			  objKey;
	String			  objName;
	
	
	public AccessPolicyResourceData(long objectKey, String objectName, long formDefinitionKey, String formDefinitionName, String frmType) {
		formKey = formDefinitionKey;
		formName = formDefinitionName;
		formType = frmType;
		objKey = objectKey;
		objName = objectName;
		
		formData = new HashMap();
		childTables = new HashMap();
		childTableRecords = new HashMap();
		
	}

	public HashMap getFormData() {
		return formData;
	}

	public void setFormData(HashMap parentFormData) {
		this.formData = parentFormData;
	}
	
	/**
	 * Returns null and changes nothing if any argument is null; for a key already registered, the
	 * tableName passed here is ignored.
	 */
	public PolicyChildTableRecord addChildTableRecord(String tableKey, String tableName, String action, HashMap recordValues) {
		
		if ((tableKey == null) || (tableName == null) || (action==null) || (recordValues == null)) {
			return null;
		}
		
		PolicyChildTableRecord childRecord = null;
		
		if (!childTables.containsKey(tableKey)) {
			childTables.put(tableKey, tableName);
		}
		// Only an empty action reads "Record Number": its String value becomes the record number
		// and the entry is removed from the caller's own map, so {"Record Number"="3", ...} gives
		// record 3. A non-numeric value throws NumberFormatException. Any other action, or a
		// missing entry, gives record number -1.
		if (action.equalsIgnoreCase("")) {
			if (recordValues.get("Record Number") != null) {
				int recNumber = Integer.parseInt((String)recordValues.get("Record Number"));
				childRecord = new PolicyChildTableRecord(recNumber);
				recordValues.remove("Record Number");
			} else {
				childRecord = new PolicyChildTableRecord();
			}
		} else {	
			childRecord = new PolicyChildTableRecord();
		}

		childRecord.setAction(action);
		childRecord.setRecordData(recordValues);

		if (childTableRecords.containsKey(tableKey)) {	
			ArrayList tableRecords = (ArrayList)childTableRecords.get(tableKey);  
			tableRecords.add(childRecord);
		}  else {
			ArrayList tableRecords = new ArrayList();  
			tableRecords.add(childRecord);		
			childTableRecords.put(tableKey, tableRecords);
		}

		return childRecord;
	}
	
	/**
	 * The list matches with equals, which PolicyChildTableRecord does not override, so pass the
	 * same instance that addChildTableRecord returned.
	 */
	public void removeChildTableRecord(String tableKey, PolicyChildTableRecord record) {
		if (childTableRecords.containsKey(tableKey)) {	
			ArrayList tableRecords = (ArrayList)childTableRecords.get(tableKey);  
			tableRecords.remove(record);
			if (tableRecords.isEmpty()) {
				childTableRecords.remove(tableKey);
				childTables.remove(tableKey);
			}
		}
	}
	
	public PolicyChildTableRecord[] getChildTableRecords(String tableKey) {
		
		if (childTableRecords.containsKey(tableKey)) {
			ArrayList tableRecords = (ArrayList)childTableRecords.get(tableKey);
			// Returns a fresh array copy, or null for an unknown key.
			return (PolicyChildTableRecord[])tableRecords.toArray(new PolicyChildTableRecord[0]);
		} else {
			return null;
		}
	}
	
	public ArrayList getChildTableRecords() {
		// Each element is one table's live ArrayList of records, not a copy.
		return (childTableRecords != null ? new ArrayList(childTableRecords.values()) : null);
	}
	
	public HashMap getChildTables() {
		return childTables;
	}
	
	public void setValue(String fieldName, String value) {
		formData.put(fieldName, value);
	}
	
	public String getValue(String fieldName) {
		return (String)formData.get(fieldName);
	}
	
	public long getObjectKey() {
		return objKey;
	}
	
	public String getObjectName() {
		return objName;
	}
	
	public long getFormDefinitionKey() {
		return formKey; 
	}
	
	public String getFormName() {
		return formName;
	}
	
	public String getFormType(){
		return formType;
	}
}
