/*
 * Collects the string keys and literal values that access policy code shares: account operation
 * names, field names grouped by prefix, configuration property names, DMS counter labels and one
 * batch size. Every member is public, static and final, so callers read them directly and the
 * class holds no mutable state.
 */
package oracle.iam.accesspolicy.utils;

public class Constants {

	// User account related constants
	public static final String ACCOUNT_ENTITY                       = "Resource";  
	/**
	 * All five operation names below start with ACCESS_POLICY_BASED_, and no other value in this
	 * class does, so that prefix singles them out.
	 */
	public static final String ACCOUNT_OPER_PROVISION               = "ACCESS_POLICY_BASED_PROVISION";
	public static final String ACCOUNT_OPER_MODIFY                  = "ACCESS_POLICY_BASED_MODIFY";
	public static final String ACCOUNT_OPER_REVOKE                  = "ACCESS_POLICY_BASED_REVOKE";
	public static final String ACCOUNT_OPER_DISABLE                 = "ACCESS_POLICY_BASED_DISABLE";
	public static final String ACCOUNT_OPER_ENABLE                  = "ACCESS_POLICY_BASED_ENABLE";
	/**
	 * Value equals the constant name and lacks the ACCESS_POLICY_BASED_ prefix, so it is not one
	 * of the operation names above.
	 */
	public static final String ACCOUNT_CHANGE 						= "ACCOUNT_CHANGE";
	/**
	 * ACCOUNT_KEY, USER_ACCOUNT_KEY and OBJECT_INSTANCE_KEY each hold a prefixed name ending in
	 * _KEY; the ROWVER pair below reuses the OIU_ and OBI_ prefixes.
	 */
	public static final String ACCOUNT_KEY                          = "ORC_KEY";  
	public static final String USER_ACCOUNT_KEY                     = "OIU_KEY";  
	public static final String OBJECT_INSTANCE_KEY                  = "OBI_KEY";  
	public static final String POLICY_ALLOWED_USER_ACCOUNT          = "OIU_POLICY_BASED";  	
	public static final String ACCOUNT_TYPE                         = "ACCOUNT_TYPE";
	public static final String OBJACTION_INAPPLICABLE_ACCOUNT       = "OIU_POLICY_REVOKE";   
	public static final String USER_ACCOUNT_ROWVER                  = "OIU_ROWVER";  
	public static final String OBJECT_INSTANCE_ROWVER               = "OBI_ROWVER";  
	/**
	 * The bare prefix that the OIU_ values nearby begin with, for example OIU_KEY and OIU_ROWVER.
	 */
	public static final String USER_ACCOUNT                         = "OIU";
	public static final String SERVICE_ACCOUNT                      = "OIU_SERVICEACCOUNT";
	/**
	 * The three OIU_PROV_MECHANISM_ constants below hold plain words rather than prefixed names.
	 */
	public static final String OIU_PROV_MECHANISM                   = "OIU_PROV_MECHANISM";
	public static final String OIU_PROV_MECHANISM_RECONCILIATION    = "RECONCILIATION";
	/**
	 * BULK LOAD and AP HARVESTED each contain a space, so an exact string match must keep it.
	 */
	public static final String OIU_PROV_MECHANISM_BULKLOAD          = "BULK LOAD";
	public static final String OIU_PROV_MECHANISM_APHARVESTED       = "AP HARVESTED";
	/**
	 * Unlike its neighbors this value uses the PRF_ prefix, not OIU_.
	 */
	public static final String ENTITLEMENT_MATCHING_ATTRIBUTE       = "PRF_COLUMNNAME";
	
	// Object user constants
	public static final String USER_KEY                             = "USR_KEY";  

	/**
	 * Both date names use the USR_ prefix shared with USER_KEY.
	 */
	public static final String USER_PROVISIOING_DATE                = "USR_PROVISIONING_DATE";
	public static final String USER_DEPROVISIONED_DATE              = "USR_DEPROVISIONED_DATE";
	/**
	 * These two values carry no USR_ prefix, and POLICY_EVAL_NEEDED differs from its constant
	 * name, so search code by the constant rather than the literal.
	 */
	public static final String USER_POLICY_EVAL_REQUIRED            = "POLICY_EVAL_NEEDED";
	public static final String USER_POLICY_EVAL_IN_PROGRESS         = "POLICY_EVAL_IN_PROGRESS";

	// Object constants
	public static final String OBJECT_KEY                           = "OBJ_KEY";
	public static final String OBJECT_NAME                          = "OBJ_NAME";
	/**
	 * The POP_ values differ in wording from their constant names, for example
	 * OBJACTION_INAPPLICABLE holds POP_REVOKE_OBJECT.
	 */
	public static final String OBJECT_DENIED_BY_POLICY              = "POP_DENIAL"; 
	public static final String OBJACTION_INAPPLICABLE               = "POP_REVOKE_OBJECT";
	/**
	 * Both flags use the OBJ_ prefix of OBJECT_KEY and OBJECT_NAME.
	 */
	public static final String ALLOW_OBJECT_FOR_ALL_ORGS            = "OBJ_ALLOWALL";
	public static final String ALLOW_MULTIPLE_OBJECT_INSTANCES      = "OBJ_ALLOW_MULTIPLE";
	/**
	 * Uses the OST_ prefix rather than OBJ_.
	 */
	public static final String OBJECT_STATUS						= "OST_STATUS";

	// Policy constants
	public static final String POLICY_KEY                           = "POL_KEY";
	public static final String POLICY_PRIORITY                      = "POL_PRIORITY";
	public static final String POLICY_NAME                          = "POL_NAME";
	public static final String POLICY_PROVISIONED_WITH_REQUEST      = "POL_REQUEST";
	/**
	 * Value ends in _POLICY even though the constant name does not.
	 */
	public static final String POLICY_RETROFIT                      = "POL_RETROFIT_POLICY";

	// Parent form field constants
	public static final String PARENT_FORM_FIELD_NAME               = "POF_FIELD_NAME";
	public static final String PARENT_FORM_FIELD_VALUE              = "POF_FIELD_VALUE";

	// Child form field constants
	public static final String CHILD_FORM_FIELD_NAME                = "POC_FIELD_NAME";
	/**
	 * The POC_ names mirror the POF_ name and value pair above, with CHILD_FORM_RECORD_NUMBER
	 * added.
	 */
	public static final String CHILD_FORM_FIELD_VALUE               = "POC_FIELD_VALUE";
	public static final String CHILD_FORM_RECORD_NUMBER             = "POC_RECORD_NUMBER";

	// Policy profile constants
	public static final String POLICY_PROFILE_KEY                   = "UPP_KEY";
	/**
	 * The UPP_ names belong to the profile and the UPD_ names to its details; each group has its
	 * own ROWVER.
	 */
	public static final String POLICY_PROFILE_ROWVER                = "UPP_ROWVER";
	public static final String POLICY_PROFILE_ALLOW_LIST            = "UPP_ALLOW_LIST";
	public static final String POLICY_PROFILE_DENY_LIST             = "UPP_DENY_LIST";
	/**
	 * Constant name says ORG_DENY_LIST but the value reads UPP_ORG_NOT_ALLOW_LIST; the archived
	 * copy below follows the same wording.
	 */
	public static final String POLICY_PROFILE_ORG_DENY_LIST         = "UPP_ORG_NOT_ALLOW_LIST";
	public static final String POLICY_PROFILE_DETAILS_ALLOW_LIST    = "UPD_ALLOW_LIST";
	public static final String POLICY_PROFILE_DETAILS_DENY_LIST     = "UPD_DENY_LIST";	
	public static final String POLICY_PROFILE_DETAILS_ROWVER        = "UPD_ROWVER";

	// Archived policy profiles constants
	public static final String ARCHIVED_POLICY_PROFILE_KEY                   = "UPH_KEY";	
	/**
	 * Archived names mirror the POLICY_PROFILE_ ones, with UPH_ for the profile and UHD_ for
	 * details, but have no ROWVER counterparts.
	 */
	public static final String ARCHIVED_POLICY_PROFILE_ALLOW_LIST            = "UPH_ALLOW_LIST";
	public static final String ARCHIVED_POLICY_PROFILE_DENY_LIST             = "UPH_DENY_LIST";
	public static final String ARCHIVED_POLICY_PROFILE_ORG_DENY_LIST         = "UPH_ORG_NOT_ALLOW_LIST";	
	public static final String ARCHIVED_POLICY_PROFILE_DETAILS_ALLOW_LIST    = "UHD_ALLOW_LIST";
	public static final String ARCHIVED_POLICY_PROFILE_DETAILS_DENY_LIST     = "UHD_DENY_LIST";

	// Parent/Child form constants
	public static final String FORM_KEY                             = "SDK_KEY";
	public static final String FORM_NAME                            = "SDK_NAME";
	public static final String FORM_ACTIVE_VERSION                  = "SDK_ACTIVE_VERSION";
	public static final String FORM_FIELD_NAME                      = "SDC_NAME";
	public static final String FORM_FIELD_LABEL                     = "SDC_LABEL";
	public static final String FORM_FIELD_TYPE                      = "SDC_VARIANT_TYPE";
	public static final String FORM_FIELD_VERSION                   = "SDC_VERSION";
	/**
	 * CHILD_FORM_KEY holds SDH_CHILD_KEY while CHILD_SDK_KEY below holds CHILD_SDK_KEY; they are
	 * distinct strings and not interchangeable.
	 */
	public static final String CHILD_FORM_KEY                       = "SDH_CHILD_KEY";
	public static final String FORM_FIELD_PROPERTY_NAME             = "SDP_PROPERTY_NAME";
	public static final String FORM_FIELD_PROPERTY_VALUE            = "SDP_PROPERTY_VALUE";
	/**
	 * These values differ from FORM_NAME's SDK_NAME by a PARENT_ or CHILD_ prefix, so parent and
	 * child names can sit side by side under separate keys.
	 */
	public static final String PARENT_FORM_NAME                     = "PARENT_SDK_NAME";
	public static final String CHILD_FORM_NAME                      = "CHILD_SDK_NAME";
	public static final String CHILD_SDK_KEY						= "CHILD_SDK_KEY";

	// Miscellaneous
	public static final String DATE                                 = "DATE";
	public static final String ACCESS_POLICY                        = "Access Policy";
	/**
	 * Wrapped in dollar signs, unlike the other values in this group.
	 */
	public static final String ACCESS_POLICY_DATA                   = "$AccessPolicyData$";
	public static final String ENCRYPTED_POL_KEY                    = "ENCRYPTED_POL_KEY";
	/**
	 * Value CURRENT_USER does not match the constant name OLD_USER_STATE, while NEW_USER_STATE
	 * matches its own.
	 */
	public static final String OLD_USER_STATE                       = "CURRENT_USER";
	public static final String NEW_USER_STATE                       = "NEW_USER_STATE";

	// Access Policy template names
	public static final String ACCESS_POLICY_BASED_PROV_REQUEST_TEMPLATE =  "Access Policy Based Provisioning";

	// Default configuration provider constants
	public static final String ALLOW_AP_BASED_MULTIPLE_ACCOUNT_PROVISIONING     = "XL.AllowAPBasedMultipleAccountProvisioning"; 
	/**
	 * Only value in this group without the XL. prefix; it is a plain phrase containing a space.
	 */
	public static final String ACCOUNT_DISCRIMINATOR                            = "Account Discriminator";  
	/**
	 * Property names are matched as exact strings, so the XL. prefix and casing must stay as
	 * written.
	 */
	public static final String ALLOW_ENTITLEMENT_REVOKE_IF_NO_LONGER_APPLIES    = "XL.AccessPolicyRevokeIfNoLongerAppliesEnhancement";  
	public static final String ALLOW_AP_HARVESTING                              = "XL.AllowAPHarvesting";  
	public static final String ALLOW_AP_BASED_CONCURRENT_PROCESSING             = "XL.AllowAccessPolicyFulfillmentViaMultiThreading";  

	/**
	 * Capitalized word, distinct from the numeric DISABLE code below.
	 */
	public static final String DISABLED="Disabled";
	/**
	 * REVOKE and DISABLE are the strings 1 and 2, not numbers, so comparisons need String.equals
	 * or a parse first.
	 */
	public static final String REVOKE = "1";
	public static final String DISABLE = "2";
	public static final String ORCH_PARAM_ACCOUNT = "Account";
	/**
	 * Shares the AP_DMS_ prefix with the six counter labels below.
	 */
	public static final String AP_DMS_CATEGORY       = "OIM_AccessPolicy";
	
	/**
	 * Each label value ends with a trailing space; any exact match has to include it.
	 */
	public static final String AP_DMS_PROVISIONING   = "No. of account provisioning calls through access policy ";
	public static final String AP_DMS_FAILEDPROVISIONING   = "No. of account provisioning calls failed through access policy ";
	public static final String AP_DMS_REVOKEPROVISIONING   = "No. of account revoke calls from access policy ";
	public static final String AP_DMS_DISABLEPROVISIONING   = "No. of account disable calls from access policy ";
	public static final String AP_DMS_ENABLEPROVISIONING = "No. of account enable calls from access policy ";
	public static final String AP_DMS_MODIFYACCOUNT = "No. of account modification calls from access policy ";

	/**
	 * Value JOBHISTORYID has no underscore, unlike the constant name.
	 */
	public static final String JOB_HISTROY_ID = "JOBHISTORYID";
	/**
	 * Another XL. property name, kept apart from the configuration group above.
	 */
	public static final String ALLOW_ROLE_HIER_EVAL = "XL.AllowRoleHierarchicalPolicyEval";
	
	/**
	 * A boxed Integer rather than an int, so arithmetic unboxes it; the value is fixed at 990 for
	 * every caller.
	 */
	public final static Integer BATCH_SIZE   = 990;

}
