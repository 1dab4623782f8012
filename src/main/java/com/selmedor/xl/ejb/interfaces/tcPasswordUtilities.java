/*
 * Declares password checks against a process key at three levels of caller detail, plus reads of
 * that key's policy and policy rules, with every result returned as strings.
 */
package com.selmedor.xl.ejb.interfaces;

public interface tcPasswordUtilities
{
	public String getPolicy(String processKey);
	public String checkProcessPasswordFull(String processKey, String password, String userId, String firstName, String lastName);
	public String checkProcessPasswordUserID(String processKey, String password, String userId);
	public String checkProcessPassword(String processKey, String password);
	public String[] getPolicyRules(String processKey);
}
