/*
 * Declares five calls that each take one String and return a boolean: cancel, suspend, reactivate,
 * enable and disable a process.
 */
package com.selmedor.xl.orb.dataobj.util;

public interface _tcProcessUtilitiesIntfOperations
{

	/* operations  */
	boolean cancelProcess(java.lang.String processInstanceKey);
	boolean suspendProcess(java.lang.String event);
	boolean reactivateProcess(java.lang.String event);
	boolean enableProcess(java.lang.String event);
	boolean disableProcess(java.lang.String key);
} // interface _tcProcessUtilitiesIntfOperations
