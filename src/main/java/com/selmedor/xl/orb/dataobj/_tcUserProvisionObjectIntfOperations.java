/*
 * Adds UserProvisionObject_initialize to the business-object operations; it takes a key, id, type
 * and status as strings, plus parameter bytes and session bytes.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUserProvisionObjectIntfOperations extends com.selmedor.xl.orb.dataobj._tcBusinessObjIntfOperations
{

	/* operations  */
	void UserProvisionObject_initialize(java.lang.String key, java.lang.String id, java.lang.String type, java.lang.String status, byte[] parameters, byte[] sessionId);
} // interface _tcUserProvisionObjectIntfOperations
