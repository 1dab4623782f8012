/*
 * Gathers the fixed names that the application code shares: operation and capability names,
 * connector install folders and manifest keys, event handler and adapter names, process task
 * column names, lookup and cache keys, and catalog field labels. Almost every field is a final
 * string literal. CAPABILITIES and STANDARD_CAPABILITIES group names into lists, and the nested
 * CATALOG enum pairs each catalog field with its stored label. STANDARD_CAPABILITIES and
 * USER_PROCESS_LOOKUP_TRIGGER are the only class fields that are not final, so code can reassign
 * them at run time.
 */
package oracle.iam.application.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {
    /**
     * CREATE through MANUAL_FULFILLMENT are the seven names that CAPABILITIES lists, in this
     * order; adding a constant here does not put it in that list.
     */
    public static final String CREATE = "create";
	public static final String UPDATE = "update";	
	public static final String DELETE = "delete";
	public static final String ENABLE = "enable";
	public static final String DISABLE = "disable";
	public static final String CHANGE_USER_PASSWORD = "change user password";
	public static final String MANUAL_FULFILLMENT = "Manual Fulfillment";
    public static final String APPTYPE = "ApplicationInstance";
	// will store capabilities enabled on an application
    final public static List<String> CAPABILITIES = Arrays.asList(CREATE,
            UPDATE, DELETE, ENABLE, DISABLE, CHANGE_USER_PASSWORD, MANUAL_FULFILLMENT);
    
    /**
     * CAPABILITIES comes straight from Arrays.asList, so it is fixed-size and add or remove throws
     * UnsupportedOperationException. This list is instead copied into a new ArrayList and left
     * non-final, so entries can be added or removed, or the whole list replaced, and every reader
     * in the JVM sees the change.
     */
    static public List<String> STANDARD_CAPABILITIES = new ArrayList<String>(Arrays.asList(
			    "Reconciliation Insert Received",
			    "Reconciliation Update Received",
			    "Reconciliation Delete Received",
				"Service Account Alert",
				"Service Account Moved",
				"Service Account Changed",
				"User Attestation Event Occurred",
				"Resource Attestation Event Occurred",
				"System Validation"));
	
	  /**
	   * Cache key string; code that stores or reads this entry has to use this exact value,
	   * because a different spelling names a different entry.
	   */
	  public static final String LOCAL_CONNECTORINFO_CACHEKEY = "LocalConnectorInfoMap";
	  
	  /**
	   * Bare folder names with no path separator in them.
	   */
	  public static final String OIM_INSTALL_LOC_SUBDIR = "server";
	  public static final String CONNECTOR_INSTALL_LOC_SUBDIR = "connectors";
	  /**
	   * The value follows manifest attribute syntax, with letters and hyphens and no spaces, so it
	   * can be used as a manifest header name.
	   */
	  public static final String MANIFEST_CONNBUNDLE_FRMK_VERSION = "ConnectorBundle-FrameworkVersion";
	  /**
	   * Holds a dotted property name, not a path; the location itself is whatever value the
	   * property with this name carries.
	   */
	  public static final String PTY_CUSTOM_CONNECTOR_BUNDLE_LOC = "OIM.CustomConnectorBundleLocation"; 
	  
	  // Connector Info constants
	  public static final String BUNDLE_NAME = "Bundle Name";
	  public static final String BUNDLE_VERSION = "Bundle Version";
	  public static final String CONNECTOR_NAME = "Connector Name";
	  public static final String CONNECTOR_URI = "Connector URI";

	  //Event handler and adapters for child and user operations
	  public static final String ATTRIBUTE_UPDATE_EVENT_HANDLER = "adpUPDATEATTRIBUTEVALUE";
	  /**
	   * From here to the end of the child table group, entries come in pairs: an adp-prefixed code
	   * naming the event handler, then the display name of the matching adapter. Editing one side
	   * of a pair without the other leaves the two out of step.
	   */
	  public static final String ATTRIBUTE_UPDATE_ADAPTER = "Update Attribute Value";
	  public static final String ATTRIBUTE_UPDATE_WITH_OLD_VALUE_EVENT_HANDLER = "adpUPDATESINGLEATTRIBUTEVALUEWITHOLDVALUE";
	  public static final String ATTRIBUTE_UPDATE_WITH_OLD_VALUE_ADAPTER = "Update Single Attribute Value With Old Value";
	  public static final String ATTRIBUTE_UPDATE_WITH_DEPENDENT_EVENT_HANDLER = "adpUPDATESINGLEATTRIBUTEVALUEWITHDEPENDENT";
	  public static final String ATTRIBUTE_UPDATE_WITH_DEPENDENT_ADAPTER = "Update Single Attribute Value With Dependent";	
	  public static final String EVENT_HANDLER_FOR_CREATE_USER = "adpCREATEUSER";
	  public static final String ADAPTER_FOR_CREATE_USER = "Create User";
	  public static final String EVENT_HANDLER_FOR_UPDATE_USER = "adpUPDATEUSER";
	  public static final String ADAPTER_FOR_UPDATE_USER = "Update User";
	  public static final String EVENT_HANDLER_FOR_DELETE_USER = "adpDELETEUSER";
	  public static final String ADAPTER_FOR_DELETE_USER = "Delete User";
	  public static final String EVENT_HANDLER_FOR_ENABLE_USER = "adpENABLEUSER";
	  public static final String ADAPTER_FOR_ENABLE_USER = "Enable User";
	  public static final String EVENT_HANDLER_FOR_DISABLE_USER = "adpDISABLEUSER";
	  public static final String ADAPTER_FOR_DISABLE_USER = "Disable User";
	  public static final String EVENT_HANDLER_FOR_BULK_UPDATE_FORM = "adpUPDATEFORM";
	  public static final String ADAPTER_FOR_BULK_UPDATE_FORM = "Update Form";
	  /**
	   * The only event handler in this group with no adapter constant beside it, and its code also
	   * lacks the adp prefix.
	   */
	  public static final String EVENT_HANDLER_FOR_INITIATE_SOD_CHECK = "InitiateSODCheck";
	  public static final String EVENT_HANDLER_FOR_CHILD_TABLE_ADD = "adpADDCHILDTABLEVALUES";
	  public static final String ADAPTER_FOR_CHILD_TABLE_ADD = "Add Child Table Values";
	  public static final String EVENT_HANDLER_FOR_CHILD_TABLE_UPDATE = "adpUPDATECHILDTABLEVALUES";
	  public static final String ADAPTER_FOR_CHILD_TABLE_UPDATE = "Update Child Table Values";
	  /**
	   * This pair's code and adapter name do not follow the ADD, UPDATE and REMOVE
	   * CHILDTABLEVALUES pattern of its neighbours, so match it by its exact value.
	   */
	  public static final String EVENT_HANDLER_FOR_CHILD_TABLE_UPDATE_WITH_WRITEBACK = "adpCHILDUPDATEWITHWRITEBACK";
	  public static final String ADAPTER_FOR_CHILD_TABLE_UPDATE_WITH_WRITEBACK = "Child Update with WRITEBACK";
	  public static final String EVENT_HANDLER_FOR_CHILD_TABLE_REMOVE = "adpREMOVECHILDTABLEVALUES";
	  public static final String ADAPTER_FOR_CHILD_TABLE_REMOVE = "Remove Child Table Values"; 
	  public static final String EVENT_HANDLER_FOR_CHILD_TABLE_UPDATE_BULK = "adpUPDATECHILDTABLEVALUESBULK";
	  public static final String ADAPTER_FOR_CHILD_TABLE_UPDATE_BULK = "Update Child Table Values Bulk";
	  
	  
	  //Task name
	  public static final String CHANGE_USER_PASSWORD_PROCESS_TASK = "Change User Password";	 
	  
	  /**
	   * Same pairing of handler code and adapter name as above, kept apart from that group.
	   */
	  public static final String RETURN_TEXT_VALUE_EVENT_HANDLER = "adpRETURNTEXTVALUE";	  
	  public static final String RETURN_TEXT_VALUE_ADAPTER = "Return Text Value";





	  //Process task DB Column names
      
	  public static final String PROCESS_TASK_KEY = "MIL_KEY";	 
	  public static final String PROCESS_TASK_NAME = "MIL_NAME";	 
	  public static final String PROCESS_TASK_DESCRIPTION	 = "MIL_DESCRIPTION";
	  public static final String PROCESS_TASK_APP_EFFECT = "MIL_APP_EFFECT";
	  public static final String PROCESS_TASK_CANCEL_WHILE_PENDING	 = "MIL_CANCEL_WHILE_PENDING";
	  public static final String PROCESS_TASK_CREATE_MULTIPLE = "MIL_CREATE_MULTIPLE";
	  public static final String PROCESS_TASK_DISABLE_MANUAL_INSERT = "MIL_DISABLE_MANUAL_INSERT";
	  /**
	   * Some column names are shortened where the constant name is not, as MIL_COMP_ON_REC is
	   * here; SQL must use the string value, not a name derived from the constant.
	   */
	  public static final String PROCESS_TASK_COMPLETE_ON_RECOVERY	 = "MIL_COMP_ON_REC";
	  public static final String PROCESS_TASK_IS_CONSTANT = "MIL_CONSTANT";

	  
	  public static final String PROCESS_TASK_IS_REQUIRED_COMPLETE	 = "MIL_REQUIRED_COMPLETE";
	  public static final String PROCESS_TASK_IS_CONDITIONAL = "MIL_CONDITIONAL";
	  public static final String PROCESS_TASK_SEQUENCE = "MIL_SEQUENCE";
	  /**
	   * The only column in this group without the MIL_ prefix: the adapter key is held in EVT_KEY.
	   */
	  public static final String PROCESS_TASK_ADAPTER_KEY = "EVT_KEY";	
	  /**
	   * The constant says deleted, but the column is a soft-delete flag, so it marks a row rather
	   * than removing it.
	   */
	  public static final String PROCESS_TASK_IS_DELETED = "MIL_IS_SOFT_DELETE";	
	  public static final String PROCESS_TASK_IS_OFFLINE = "MIL_OFFLINED";	
	  public static final String PROCESS_TASK_TRIGGER_TYPE = "MIL_TRIGGER_TYPE";
	  public static final String PROCESS_TASK_CHILD_TABLE_NAME = "MIL_CHILD_TABLE_NAME";
	  public static final String PROCESS_TASK_RETRY_COUNT = "MIL_RETRY_COUNT";
	  public static final String PROCESS_TASK_RETRY_PERIOD = "MIL_RETRY_PERIOD";

  /* Additional, User changes or bulk user operations */
  public static String USER_PROCESS_LOOKUP_TRIGGER = "Lookup.USR_PROCESS_TRIGGERS";

  public static final String APPINST_NAME = "appInstanceName";
  public static final String APPINST_TYPE = "appInstanceType";
  public static final String SEARCH_SORTBY = "SORTEDBY";
  
  //Form Designer properties
  public static final String APP_INSTANCE_KEY = "appKey";
  public static final String OBJECT_KEY = "objKey";
  public static final String IT_RESOURCE_KEY = "itResKey";
  
  
  //App Creation Input Arguments Media
  public static final String CONNECTOR_MEDIA = "ConnectorDefaultDirectory";
  
  // app creation wizard constants
  public static final String CONFIG_FOLDER_NAME = "configuration";
  public static final String ADMIN_USER_LOGIN = "XELSYSADM";  
  public static final String XML_FOLDER_NAME = "xml";
  /**
   * Only the trailing part of a template file name; the two values differ only in the target or
   * auth word before -template.xml.
   */
  public static final String TARGET_TEMPLATE_NAME_SUFFIX = "target-template.xml";
  public static final String TRUSTED_TEMPLATE_NAME_SUFFIX = "auth-template.xml";
  //app creation wizard constants end
  
  public static final String LOOKUP_CATALOG_RISK_LEVEL = "Lookup.Catalog.Risk.Level";

  // reconciliation constants start
  public static final String LOOKUP_RECON_ATTRIBUTE_MAP = "Recon Attribute Map";
  public static final String LOOKUP_PROV_ATTRIBUTE_MAP = "Provisioning Attribute Map";
  public static final String LOOKUP_RECON_ATTRIBUTE_DEFAULTS = "Recon Attribute Defaults";
  public static final String USER_CONFIGURATION_LOOKUP = "User Configuration Lookup";
  public static final String SODCHECKSTATUS = "SoDCheckStatus";
  public static final String SODCHECKENTITLEMENTVIOLATION ="SoDCheckEntitlementViolation";
  /**
   * A second cache key, distinct from LOCAL_CONNECTORINFO_CACHEKEY so the two entries cannot
   * collide.
   */
  public static final String APPLICATION_VO_CACHEKEY ="applicationVOMap";
  // reconciliation constants end

	/**
	 * These are the names used for storing Catalog related fields into lookupValues.
	 */
	public static enum CATALOG {
		/**
		 * Each constant carries its stored label, which can differ from the constant name;
		 * IS_AUDITABLE, for example, is stored as Auditable.
		 */
		CATEGORY("Category"),
		AUDIT_OBJECTIVE ("Audit Objective"),
		ITEM_RISK("Risk Level"),
		USER_DEFINED_TAGS ("User Defined Tags"),
		APPROVER_USER ("Approver User"),
		APPROVER_ROLE ("Approver Role"),
		CERTIFIER_USER ("Certifier User"),
		CERTIFIER_ROLE ("Certifier Role"),
		/**
		 * The label is spelled Fulfilment with one l, unlike the constant name, and lookups have
		 * to use that spelling exactly.
		 */
		FULFILLMENT_USER ("Fulfilment User"),
		FULFILLMENT_ROLE ("Fulfilment Role"),
		CERTIFIABLE ("Certifiable"),
		IS_AUDITABLE ("Auditable"),
		IS_REQUESTABLE ("Requestable");
		/**
		 * Set once by the constructor and never changed afterwards, even though it is not declared
		 * final.
		 */
		private String name;

        CATALOG(final String name) {
			this.name = name;
        }

		/**
		 * Returns the stored label, not the identifier that Enum.name() gives: ITEM_RISK.getName()
		 * is Risk Level, while ITEM_RISK.name() is ITEM_RISK.
		 */
		public String getName() {
			return name;
		}
	}
}
