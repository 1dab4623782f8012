/*
 * Groups shared constants for rules: image file names, a request object name, a default rule name
 * and single-letter codes. It also holds the names of the two boolean operators, type and subtype
 * strings, and the labels of data and information categories. It has no methods, so classes
 * implement or reference it only to read these values. Each comparison appears twice, once as an
 * int code and once as its operator symbol.
 */
package com.selmedor.xl.dataobj.util;

public interface tcRuleConstants {
	public static final String csRULE_ROOT_GIF = "report_def.gif";
	public static final String csCHILD_RULE_GIF = "child_rule.gif";
	public static final String csELEMENT_GIF = "blankfolder.gif";
	public static final String csREQUEST_OBJECT = "Request";	
	public static final String csDEFAULT_RULE_NAME = "Default";
	public static final String csAPPROVAL = "A";
	public static final String csPROVISIONING = "P";

	public static final String csAND_OPERATOR = "AND";
	public static final String csOR_OPERATOR = "OR";
	
	public static final String csRULE_DEF_TYPE = "RulesDefinition.Type";
	public static final String csPROCESS_RULE_TYPE = "Process Determination";
	public static final String csGENERAL_RULE_TYPE = "General";
	public static final String csTASK_RULE_TYPE = "Task Assignment";
	public static final String csPRE_POPULATE_TYPE = "Pre-Populate";
	
	public static final String csRULE_DEF_SUBTYPE = "RulesDefinition.SubType";	
	public static final String csSTANDARD_APPROVAL_SUBTYPE = "Standard Approval";
	public static final String csAPPROVAL_SUBTYPE = "Approval";
	public static final String csUSER_PROV_SUBTYPE = "User Provisioning";
	public static final String csORG_PROV_SUBTYPE = "Organization Provisioning";

	/**
	 * Each int code pairs with the symbol below it: 0 with "==" and 1 with "!=".
	 */
	public static final int cnEQUALS = 0;
	public static final int cnNOT_EQUALS = 1;
	public static final String csEQUALS = "==";
	public static final String csNOT_EQUALS = "!=";
	
	public static final String csUSER_PROFILE_DATA = "User Profile Data";
	public static final String csOBJ_DATA_INFO = "Object Data Information";
	public static final String csPROCESS_DATA_INFO = "Process Data Information";
	public static final String csREQ_INFO = "Request Information";
	public static final String csREQUESTER_INFO =  "Requester Information";
	public static final String csREQ_TARGET_INFO = "Request Target Information";
	public static final String csOBJ_INFO = "Object Information";
	public static final String csTASK_INFO = "Task Information";
	public static final String csPROCESS_INFO = "Process Information";
	public static final String csREQUEST_DETAILS = "Request Details";
}
