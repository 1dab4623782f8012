package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * Task Attribute details
 */
public class TaskAttributeDetails implements Serializable {

    /**
     * Every field starts as null and is only ever set through its setter.
     */
    private String tsaKey;      //task attribute key
    private String tskKey;      //task key
    private String tsaName;     //task attribute name
    private String tsaValue;    //task attribute value

     /**
     * Getter method for taskAttribute key
     * return tsaKey.
     */
    public String getTsaKey() {
         return tsaKey;
    }

     /**
     * Setter method for taskAttribute key
     * @param tsaKey
     * return void.
     */
    public void setTsaKey(String tsaKey){
        // No validation; a null or empty key is stored as given.
        this.tsaKey = tsaKey;
    }

     /**
     * Getter method for task Key
     * return tskKey.
     */
    public String getTskKey() {
         return tskKey;
    }

    /**
     * Setter method for task key
     * @param tskKey
     * return void.
     */
    public void setTskKey(String tskKey){
        // No validation; a null or empty key is stored as given.
        this.tskKey = tskKey;
    }

    /**
     * Getter method for task attribute Name
     * return Task attribute name.
     */
    public String getTsaName() {
         return tsaName;
    }

    /**
     * Setter method for Task attribute name
     * @param tsaName
     * return void.
     */
    public void setTsaName( String tsaName ){
        // No validation; a null or empty name is stored as given.
        this.tsaName = tsaName;
    }

    /**
     * Getter method for task attribute Value
     * return Task attribute Value.
     */
    public String getTsaValue() {
         return tsaValue;
    }

    /**
     *  Setter method  for task attribute value
     * @param tsaValue
     * return void.
     */
    public void setTsaValue( String tsaValue ){
        // No validation; a null value is stored as given and returned later by getTsaValue.
        this.tsaValue = tsaValue;
    }
}
