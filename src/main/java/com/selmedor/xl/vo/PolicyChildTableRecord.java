/*
 * Represents one child-table row: an action, a map from column name to value, and a record number
 * that is -1 unless one is given to the constructor.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.HashMap;

public class PolicyChildTableRecord implements Serializable {
	
	private String  action;
	private HashMap recordData;
	private int     recordNumber;
	
	public PolicyChildTableRecord() {
		recordNumber = -1;
	}
	
	public PolicyChildTableRecord(int recNum){
		recordNumber = recNum;
	}
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public HashMap getRecordData() {
		return recordData;
	}
	public void setRecordData(HashMap recordData) {
		this.recordData = recordData;
	}
	/**
	 * Throws only when the column key is absent, so a column present with a null value returns
	 * null; recordData must be set first, or the lookup itself fails.
	 */
	public String getValue(String columnName) throws Exception{
		
		if (!recordData.containsKey(columnName)) {
			throw new Exception("column does not exist");
		} 
		
		return (String)recordData.get(columnName);
	}
	
	public void setValue(String columnName, String columnValue) {
		recordData.put(columnName, columnValue);
	}
	
	public int getRecordNumber(){
		return recordNumber;
	}
}
