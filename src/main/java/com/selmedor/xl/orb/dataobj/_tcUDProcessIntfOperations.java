/*
 * Adds UDProcess_initialize to the operations of _tcOrderItemInfoIntfOperations; it takes a key,
 * id, name, variant, key and definition arrays, and session bytes.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUDProcessIntfOperations extends com.selmedor.xl.orb.dataobj._tcOrderItemInfoIntfOperations
{

	/* operations  */
	void UDProcess_initialize(java.lang.String key, java.lang.String id, java.lang.String name, java.lang.String variant, java.lang.String[] keys, java.lang.String[] definitions, byte[] sessionId);
} // interface _tcUDProcessIntfOperations
