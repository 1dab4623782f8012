/*
 * Bundles a requester key, a resource object key, a form key and a name-to-value form data map for
 * one provisioning request. The keys default to 0 and the map to null. The three-key constructor
 * leaves the map null, while the four-argument constructor stores the given map by reference.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class specifies the data required to provision a resource to a user.
 *
 */
public class ProvisioningData implements Serializable{

    private long requesterKey = 0;
    private long resourceObjectKey = 0;
    private long formKey = 0;
    private Map formData = null;


    ///////////////////////////////////////
    // constructor 
    ///////////////////////////////////////
    public ProvisioningData() {
        // intentionaly left blank
    }
    
    /**
     * Assigns through the setters, so any logic added to them also runs at construction.
     */
    public ProvisioningData(long requesterKey,long resourceObjectKey,long formKey,Map formData) {
    		setRequesterKey(requesterKey);
    		setResourceObjectKey(resourceObjectKey);
    		setFormKey(formKey);
    		setFormData(formData);
    }

    public ProvisioningData(long requesterKey,long resourceObjectKey,long formKey) {
    		setRequesterKey(requesterKey);
    		setResourceObjectKey(resourceObjectKey);
    		setFormKey(formKey);
    }
    
    ///////////////////////////////////////
    // methods
    ///////////////////////////////////////
   public long getFormKey() {
		return formKey;
	}
	public void setFormKey(long formKey) {
		this.formKey = formKey;
	}
	public long getRequesterKey() {
		return requesterKey;
	}
	public void setRequesterKey(long requesterKey) {
		this.requesterKey = requesterKey;
	}
	public long getResourceObjectKey() {
		return resourceObjectKey;
	}
	public void setResourceObjectKey(long resourceObjectKey) {
		this.resourceObjectKey = resourceObjectKey;
	}
	public Map getFormData() {
		return formData;
	}
	public void setFormData(Map formData) {
		this.formData = formData;
	}
	
	/**
	 * Creates a HashMap on first use when there is none, so items can be added after the
	 * no-argument or three-key constructor.
	 */
	public void setFormDataItem(String name, String value) {
		if(formData == null) {
			formData = new HashMap();
		}
		
		formData.put(name, value);
	}
	
	/**
	 * Returns null both when there is no map and when the name is absent; values are cast to
	 * String, so a non-String value put in through setFormData throws ClassCastException here.
	 */
	public String getFormDataItem(String name) {
		if(formData != null) {
			return (String)formData.get(name);	
		} else {
			return null;
		}
	}
	
 }
