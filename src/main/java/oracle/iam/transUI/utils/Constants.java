/*
 * Holds three shared string constants; OLD_USER_STATE's literal value is CURRENT_USER, which
 * differs from its own name.
 */
package oracle.iam.transUI.utils;

public class Constants {

	public static final String OLD_USER_STATE = "CURRENT_USER";
	public static final String NEW_USER_STATE = "NEW_USER_STATE";
	public static final String TRIGGERUSERPROCESSES_USING_ASYNC = "XL.TriggerUserProcessesUsingAsync";
	
}
