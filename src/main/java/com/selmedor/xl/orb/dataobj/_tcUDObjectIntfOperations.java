/*
 * Adds UDObject_initialize to the inherited item operations; it takes a key, id, parent key, key
 * and value arrays, and session bytes.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUDObjectIntfOperations extends com.selmedor.xl.orb.dataobj._tcObjectItemInfoIntfOperations
{

	/* operations  */
	void UDObject_initialize(java.lang.String key, java.lang.String id, long parentKey, java.lang.String[] udKeys, long[] udValues, byte[] sessionId);
} // interface _tcUDObjectIntfOperations
