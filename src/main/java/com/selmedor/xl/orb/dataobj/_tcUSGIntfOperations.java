/*
 * Adds four priority calls to the link operations: raise by one step, lower by one step, set to a
 * given int, and dontUpdatePriorities.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUSGIntfOperations extends com.selmedor.xl.orb.dataobj._tcLinkDataObjIntfOperations
{

	/* operations  */
	void increasePriority();
	void decreasePriority();
	void setPriority(int priority);
	void dontUpdatePriorities();
} // interface _tcUSGIntfOperations
