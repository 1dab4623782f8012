/*
 * Adds UPP_initialize, which takes a process definition key and name plus session bytes, to the
 * inherited table operations.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUPPIntfOperations extends com.selmedor.xl.orb.dataobj._tcTableDataObjIntfOperations
{

	/* operations  */
	void UPP_initialize(java.lang.String processDefinitionKey, java.lang.String processDefinitionName, byte[] objSession);
} // interface _tcUPPIntfOperations
