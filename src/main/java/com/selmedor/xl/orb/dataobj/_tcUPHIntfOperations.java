/*
 * Adds UPH_initialize, which takes a key, an id and session bytes, to the table operations it
 * inherits.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUPHIntfOperations extends com.selmedor.xl.orb.dataobj._tcTableDataObjIntfOperations
{

	/* operations  */
	void UPH_initialize(java.lang.String key, java.lang.String id, byte[] sessionId);
} // interface _tcUPHIntfOperations
