package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * Resource data : used to store data which we require to update processform
 */
public class ResourceData implements Serializable {

    /**
     * All three keys are held as strings and are never parsed or checked here, so an empty or null
     * key passes through unchanged.
     */
    private String obiKey ;     //reference key of struce obi table
    private String oiuKey ;     //reference key to form data
    private String oioKey;      //object key

    /**
     * Getter method for Object instance key
     * return ObiKey.
     */
    public String getObiKey() {
         return obiKey;
    }

    /**
     * Setter method for Object instance key
     * @param obiKey
     * return void.
     */
    public void setObiKey(String obiKey){
        // No validation; a null obiKey is stored as given.
        this.obiKey = obiKey;
    }

    /**
     * Getter method for Object key
     * return OioKey.
     */
    public String getOioKey() {
         return oioKey;
    }

    /**
     * Setter method for Object key
     * @param oioKey
     * return void.
     */
    public void setOioKey(String oioKey){
        // No validation; a null oioKey is stored as given.
        this.oioKey = oioKey;
    }

     /**
     * Getter method for Object instance key
     * return OiuKey.
     */
    public String getOiuKey() {
         return oiuKey;
    }

    /**
     * Setter method for Object instance key
     * @param oiuKey
     * return void.
     */
    public void setOiuKey(String oiuKey){
        // No validation; a null oiuKey is stored as given.
        this.oiuKey = oiuKey;
    }
}
