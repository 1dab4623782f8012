/*
 * Wraps a caller-supplied Hashtable, kept by reference, that maps Operation keys to Boolean
 * values; getPermission returns null for an operation not in the table.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class OperationPermissions implements Serializable {
	private Hashtable permissions;
	
	public OperationPermissions(Hashtable permissions) {
		this.permissions = permissions;
	}
	
	public Boolean getPermission(Operation operation) {
		return (Boolean)permissions.get(operation);
	}
	
	public Iterator getOperations() {
		return permissions.keySet().iterator();
	}
}
