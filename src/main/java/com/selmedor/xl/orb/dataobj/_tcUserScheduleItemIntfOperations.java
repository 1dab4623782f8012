/*
 * Adds UserScheduleItem_initialize to the business-object operations; it takes a task key, a
 * schedule key, parameter bytes and session bytes.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcUserScheduleItemIntfOperations extends com.selmedor.xl.orb.dataobj._tcBusinessObjIntfOperations
{

	/* operations  */
	void UserScheduleItem_initialize(java.lang.String taskKey, java.lang.String scheduleKey, byte[] parameters, byte[] sessionId);
} // interface _tcUserScheduleItemIntfOperations
