/*
 * Maps action names to boolean permissions for one data object key; setting an action again
 * replaces its value.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataObjectPermissions implements Serializable {

    private long dataObjectKey;
    private Map permissions;
    
    public DataObjectPermissions (long dataObjectKey) {
    
    	this.dataObjectKey = dataObjectKey;
    	
    	permissions = new HashMap();
    }
    
    public long getDataObjectKey() {
    	return dataObjectKey;
    }
    
    public Map getPermissions() {
    	return permissions;
    }
    
    /**
     * Only call this for an action that was already set: an unknown action maps to null, and
     * unboxing it throws NullPointerException.
     */
    public boolean getPermission(String action) {
    	return ((Boolean)permissions.get(action)).booleanValue();
    }
    
    public void setPermission(String action, boolean permissionValue) {
    	permissions.put(action, new Boolean(permissionValue));
    }
}
