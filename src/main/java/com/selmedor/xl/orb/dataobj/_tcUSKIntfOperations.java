/*
 * Adds USK_initialize, which takes a key, a user login, a password and session bytes, to the
 * inherited table operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUSKIntfOperations extends com.selmedor.xl.orb.dataobj._tcTableDataObjIntfOperations
{

	/* operations  */
	void USK_initialize(java.lang.String key, java.lang.String userLogin, java.lang.String password, byte[] sessionId);
} // interface _tcUSKIntfOperations
