/*
 * Records an admin's key, type and optional name, plus a map from action name to a boolean
 * permission.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdminPermissions implements Serializable {

    private long adminKey;
    private String adminType;
    private String adminName;
    private Map permissions;
    
    public AdminPermissions (long adminKey, String adminType) {
    
    	this.adminKey = adminKey;
    	this.adminType = adminType;
    	
    	permissions = new HashMap();
    }
    
    public long getAdminKey() {
    	return adminKey;
    }
    
    public String getAdminType() {
    	return adminType;
    }
    
    public Map getPermissions() {
    	return permissions;
    }
    
    /**
     * The action must have been set first: for an unknown action the map returns null, and
     * unboxing it throws NullPointerException.
     */
    public boolean getPermission(String action) {
    	return ((Boolean)permissions.get(action)).booleanValue();
    }
    
    public void setPermission(String action, boolean permissionValue) {
    	// Setting the same action again replaces its earlier value.
    	permissions.put(action, new Boolean(permissionValue));
    }

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
}
