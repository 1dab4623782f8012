/*
 * Declares a policy lookup by key, a lookup of a policy's rules by name, and three password
 * checks. The checks take less input in turn: the full check takes login, key, password,
 * confirmation, resource type and resource key; the next drops login and type; the last takes only
 * key, type and resource key. Each check returns a String.
 */
package com.selmedor.xl.orb.dataobj.util;

public interface _tcPasswordUtilitiesIntfOperations
{

	/* operations  */
	java.lang.String getPolicy(java.lang.String key);
	java.lang.String checkProcessPasswordFull(java.lang.String userLogin, java.lang.String userKey, java.lang.String password, java.lang.String confirmPassword, java.lang.String resourceType, long resourceKey);
	java.lang.String checkProcessPasswordUserID(java.lang.String userKey, java.lang.String password, java.lang.String confirmPassword, long resourceKey);
	java.lang.String checkProcessPassword(java.lang.String userKey, java.lang.String resourceType, long resourceKey);
	java.lang.String[] getPolicyRules(java.lang.String policyName);
} // interface _tcPasswordUtilitiesIntfOperations
