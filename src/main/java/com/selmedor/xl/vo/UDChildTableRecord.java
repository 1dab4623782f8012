package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.HashMap;

public class UDChildTableRecord implements Serializable {

    private String action; //child table record action
    /**
     * Stays null until setRecordData is called, so getValue and setValue fail with a
     * NullPointerException before that.
     */
    private HashMap recordData; //child table records record data

    /**
     * Getter method for record action
     * return action.
     */
    public String getAction(){
        return action;
    }

    /**
     * Setter method for record action
     * @param action
     * return void.
     */
    public void setAction(String action){
        this.action = action;
    }

    /**
     * Getter method for record data
     * return HashMap.
     */
    public HashMap getRecordData(){
        // Returns the live map, so changes made by the caller also change this record.
        return recordData;
    }

    /**
     * Setter method for record data
     * @param recordData
     * return void.
     */
    public void setRecordData(HashMap recordData){
        this.recordData = recordData;
    }

    /**
     * Method for get value operation
     * @param column
     * return value
     */
    public String getValue(String column) throws Exception{
        // A column mapped to null still passes this check and returns null, while an absent column
        // throws.
        if(!recordData.containsKey(column)) {
            throw new Exception("column does not exist");
        }
        // The cast throws ClassCastException if a non-String value was put into the map through
        // getRecordData.
        return (String)recordData.get(column);
    }

    /**
     * Method for set value operation
     * @param column
     * @param value
     * return void.
     */
    public void setValue(String column, String value)
    {
        // Overwrites any earlier value for the column; a null column or value is accepted by
        // HashMap.
        recordData.put(column,value);
    }
}
