/*
 * Handles rows of user-defined process form tables and of the child tables attached to them.
 * initialize derives the data object name from the table name and, for a new row, sets the foreign
 * keys; save and eventPostInsert first check flags held in ContextManager. Several routines fill
 * child tables: the two handleChildDataFlow methods copy values from data flow mappings or from
 * request entity data, and addUDChildData applies an access policy's child values, inserting
 * missing rows and deleting rows the policy no longer yields. All of them build new tcUDProcess
 * instances for the child rows and save or delete each one between pushReason and popReason calls
 * on the audit engine. The account discriminator helpers find form fields flagged with the
 * "Account Discriminator" property, cache that field set per form version, and read the matching
 * values from an account's form row or from a policy's defaults.
 */
package com.selmedor.xl.dataobj;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataBase;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSet;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.util.SODUtils;
import com.selmedor.xl.dataobj.util.tcDateFormatter;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataobj._tcUDProcessIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.request.api.RequestInternalService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;

/**
 * Each instance stands for one row of one form table, named by isTableName and keyed by isKeyName
 * and isOrcKey, which initialize sets; the child data methods create further instances of this
 * class for child rows and let them report errors back to this one.
 */
public class tcUDProcess extends tcOrderItemInfo implements _tcUDProcessIntfOperations {

	private static Logger logger =
			Logger.getLogger("Xellerate.Workflow");
	
	/**
	 * Used by the access policy child data methods (addUDChildData, deleteAllUDChildData); the
	 * other methods log to the workflow logger.
	 */
	private static Logger serverLogger =
			Logger.getLogger("Xellerate.Server");
	
	private boolean newRequestContext = false; 
	
	/**
	 * Read by isMultipleAccountProvisioningSupported through Boolean.parseBoolean, so any value
	 * other than "true" (in any case) means off, and a missing property also means off.
	 */
	private static final String ALLOW_AP_BASED_MULTIPLE_ACCOUNT_PROVISIONING = "XL.AllowAPBasedMultipleAccountProvisioning";
	
	/**
	 * Both the SDP property name that marks a form field as an account discriminator and the first
	 * part of the cache key built in getAccountDiscriminatorCacheKey.
	 */
	private static final String ACCOUNT_DISCRIMINATOR = "Account Discriminator";
	
	// Constants for Key column name suffix, Rowver column name suffix, Version column name suffix
	private static final String KEY_SUFFIX = "_KEY";
	/**
	 * Appended to a form table name to get its column names, e.g. "UD_FOO" gives "UD_FOO_KEY",
	 * "UD_FOO_ROWVER" and "UD_FOO_VERSION".
	 */
	private static final String ROWVER_SUFFIX = "_ROWVER";
	private static final String VERSION_SUFFIX = "_VERSION";
	
	// Constants for metadata columns fetched from POF table
	private static final String PARENT_FORM_FIELD_NAME = "POF_FIELD_NAME";
	/**
	 * readDiscriminatorDataFromPolicyDefinition reads these POF columns and keeps only the names
	 * that are in the discriminator field set.
	 */
	private static final String PARENT_FORM_FIELD_VALUE = "POF_FIELD_VALUE";
	
	// Constants for metadata columns fetched from SDK table
	private static final String FORM_KEY = "SDK_KEY";
	/**
	 * Used only as label text inside the discriminator cache key, together with
	 * FORM_ACTIVE_VERSION.
	 */
	private static final String FORM_NAME = "SDK_NAME";
	private static final String FORM_ACTIVE_VERSION = "SDK_ACTIVE_VERSION";
	
	// Constants for metadata columns fetched from SDC and SDP tables
	private static final String FORM_FIELD_NAME = "SDC_NAME";
	private static final String FORM_FIELD_PROPERTY_NAME = "SDP_PROPERTY_NAME";
	/**
	 * readAccountDiscriminatorFields treats a field as a discriminator only when this value parses
	 * as boolean true.
	 */
	private static final String FORM_FIELD_PROPERTY_VALUE = "SDP_PROPERTY_VALUE";
	
	/**
	 * Bound in order: form key, form version and property name. It returns one (field name,
	 * property value) pair for each field of that single form version that carries the property.
	 */
	private static final String GET_ACCOUNT_DISCRIMINATOR_FIELDS =
			"SELECT " +
			"SDC.SDC_NAME, SDP_PROPERTY_VALUE " +
			"FROM SDC SDC, SDP SDP " +
			"WHERE SDC.SDC_KEY = SDP.SDC_KEY " +
			"AND SDC.SDK_KEY = ? " +
			"AND SDC.SDC_VERSION = ? " +
			"AND SDP.SDP_PROPERTY_NAME = ?";
	
	/**
	 * Bound as longs in the order policy key, form key, object key; returns the default field
	 * values a policy defines for that form and object.
	 */
	private static final String GET_POLICY_DEFAULT_DATA =
			"SELECT " +
			"POF_FIELD_NAME, POF_FIELD_VALUE " +
			"FROM POF " +
			"WHERE POL_KEY = ? " +
			"AND SDK_KEY = ? " +
			"AND OBJ_KEY = ?";
	
	/**
	 * The LEFT OUTER JOIN keeps the row when the process has no form attached, so the SDK columns
	 * come back null instead of the row being lost.
	 */
	private static final String GET_FORM_DETAILS_FOR_ACCOUNT =
			"SELECT " +
			"SDK.SDK_KEY, SDK.SDK_NAME, SDK.SDK_ACTIVE_VERSION " +
			"FROM " +
			"ORC ORC, " +
			"TOS TOS LEFT OUTER JOIN SDK SDK ON TOS.SDK_KEY = SDK.SDK_KEY " +
			"WHERE " +
			"ORC.TOS_KEY = TOS.TOS_KEY " +
			"AND ORC.ORC_KEY = ?";
	
	/**
	 * Returns one row per process definition of the object; as above, the outer join leaves the
	 * form columns null for a process without a form.
	 */
	private static final String GET_PROVISIONING_WORKFLOW_INFO_FOR_OBJECT = 
			"SELECT " +
			"PKG.PKG_KEY, PKG.PKG_NAME, SDK.SDK_KEY, SDK.SDK_NAME, SDK.SDK_ACTIVE_VERSION " +
			"FROM " +
			"PKG PKG, " +
			"TOS TOS LEFT OUTER JOIN SDK SDK ON TOS.SDK_KEY = SDK.SDK_KEY " +
			"WHERE " +
			"PKG.PKG_KEY = TOS.PKG_KEY " +
			"AND PKG.OBJ_KEY = ? ";
	
	/**
	 * Leaves the table, key and order fields unset until initialize or UDProcess_initialize runs.
	 */
	public tcUDProcess() {
	}

	protected tcUDProcess(tcOrbServerObject poCreator) {
		super(poCreator);
	}

	/**
	 * Calls initialize at once. Within this class, new child rows are built with an empty key
	 * value and an empty rowver and then saved, while existing rows are built with their key value
	 * and rowver and then deleted.
	 */
	public tcUDProcess(tcOrbServerObject poCreator, String psTableName, String plOrcKey,
			String psPrimaryKeyName, String plPrimaryKeyValue, String pasForeignKeyNames[],
			String pasForeignKeyValues[], byte paoRowver[]) {
		super(poCreator);
		initialize(psTableName, plOrcKey, psPrimaryKeyName, plPrimaryKeyValue, pasForeignKeyNames, pasForeignKeyValues, paoRowver);
	}

	/**
	 * Entry point of the remote interface; it only forwards to initialize.
	 */
	public void UDProcess_initialize(String psTableName, String pnOrcKey,
			String psPrimaryKeyName, String pnPrimaryKeyValue,
			String pasForeignKeyNames[], String pasForeignKeyValues[],
			byte paoRowver[]) {
		initialize(psTableName, pnOrcKey, psPrimaryKeyName, pnPrimaryKeyValue, pasForeignKeyNames, pasForeignKeyValues,
				paoRowver);
	}

	/**
	 * The foreign key name and value arrays are parallel: entry i of the names is paired with
	 * entry i of the values, so the values array must be at least as long.
	 */
	public void initialize(String psTableName, String pnOrcKey,
			String psPrimaryKeyName, String pnPrimaryKeyValue,
			String pasForeignKeyNames[], String pasForeignKeyValues[],
			byte paoRowver[]) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/initialize"));
		String methodName = "tcUDProcess:initialize";
		isOrcKey = pnOrcKey;
		isTableName = psTableName;
		isKeyName = psPrimaryKeyName;
		// Drops any schema prefix up to the first dot, e.g. "SCHEMA.UD_FOO" gives data object
		// "com.selmedor.xl.dataobj.tcUD_FOO"; without a dot, indexOf returns -1 and the whole name
		// is kept.
		String msDataObjName = isTableName.substring(isTableName.indexOf(".") + 1, isTableName.length());
		setUDDataObjName("com.selmedor.xl.dataobj.tc" + msDataObjName.toUpperCase());
		// The table name, key name and order key are set before this call, so they are already in
		// place when the inherited initialize runs with just the key value and rowver.
		super.initialize(pnPrimaryKeyValue, paoRowver);
		// With no foreign keys the method returns here, before the leave-method debug line.
		if(pasForeignKeyNames == null) {
			return;
		}
		for(int mnIndex = 0; mnIndex < pasForeignKeyNames.length; mnIndex++) {
			logger.debug(LoggerMessages.getMessage("DataMethodDebug", methodName, "pasForeignKeyNames[" + mnIndex + "]", pasForeignKeyNames[mnIndex]));
			// Foreign key values are written only while the object is inserting a new row; for an
			// existing row the names are only logged.
			if(isInserting())
				setString(pasForeignKeyNames[mnIndex], pasForeignKeyValues[mnIndex]);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/initialize"));
	}

	public tcDataSet getDs() {
		return getDataSet();
	}

	/**
	 * When the context value "futureEntitlementGrantFlag" is exactly the string "true", the
	 * inherited post-insert processing is skipped entirely; any other value, including "TRUE" or
	 * null, lets it run.
	 */
	protected void eventPostInsert() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/eventPostInsert"));
		String futureEntGrant = (String) ContextManager.getValue("futureEntitlementGrantFlag");
		if (null != futureEntGrant && futureEntGrant.equals("true")) {
			return;
		}
		super.eventPostInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/eventPostInsert"));
	}

	/**
	 * Maps child form key to child form name for every form that SDH lists as a child of the named
	 * parent, in any parent version. The parent name is uppercased before binding. Query errors
	 * are logged and an empty or partly filled map is returned.
	 */
	private Map getChildTables(String parentTableName) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/getChildTables"));
		Hashtable retVal = new Hashtable();
		tcDataSet sdkDataSet = new tcDataSet();
		StringBuffer query = new StringBuffer();

		query.append("select sdk.sdk_key, sdk.sdk_name from sdk sdk ");
		query.append("where sdk.sdk_key in(select sdh.SDH_CHILD_KEY ");
		query.append("from sdh sdh, sdk sdk ");
		query.append("where sdk.sdk_key=sdh.sdh_parent_key and sdk.sdk_name=?");
		query.append(")");
		int rowCount = 0;
		try {
			PreparedStatementUtil statement = new PreparedStatementUtil();
			statement.setStatement(getDataBase(), query.toString());
			statement.setString(1, parentTableName.toUpperCase());
			statement.execute();
			sdkDataSet = statement.getDataSet();
			rowCount = sdkDataSet.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				sdkDataSet.goToRow(i);
				retVal.put(sdkDataSet.getString("sdk_key"),
						sdkDataSet.getString("sdk_name"));
			}
		} catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ProcessChildTableNotFoundErr", "tcUDProcess/getChildTables", e.getMessage()), e);
		} catch (tcDataAccessException e) {
			logger.error(LoggerMessages.getMessage("ProcessChildTableNotFoundErr", "tcUDProcess/getChildTables", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/getChildTables"));
		return retVal;
	}

	/**
	 * Maps field name to variant type for every field of the named form that has a field type.
	 * There is no version filter, so fields from all versions of the form are included, and a name
	 * shared across versions keeps the last row's type.
	 */
	private Map getTableFields(String tablename) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/getTableFields"));
		Hashtable retVal = new Hashtable();
		tcDataSet sdcDataSet = new tcDataSet();
		StringBuffer query = new StringBuffer();

		query.append("select sdc.sdc_name, sdc.sdc_variant_type ");
		query.append("from sdc sdc, sdk sdk ");
		query.append("where sdc.sdk_key=sdk.sdk_key ");
		query.append("and sdc.sdc_field_type is not null ");
		query.append("and sdk_name=?");
		int columnCount = 0;
		try {
			PreparedStatementUtil statement = new PreparedStatementUtil();
			statement.setStatement(getDataBase(), query.toString());
			statement.setString(1, tablename.toUpperCase());
			statement.execute();
			sdcDataSet = statement.getDataSet();
			columnCount = sdcDataSet.getRowCount();
			for (int i = 0; i < columnCount; i++) {
				sdcDataSet.goToRow(i);
				retVal.put(sdcDataSet.getString("sdc_name"), sdcDataSet.getString("sdc_variant_type"));
			}
		} catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ProcessChildTableNotFoundErr", "tcUDProcess/getTableFields", e.getMessage()), e);
		} catch (tcDataAccessException e) {
			logger.error(LoggerMessages.getMessage("ProcessChildTableNotFoundErr", "tcUDProcess/getTableFields", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/getTableFields"));
		return retVal;
	}

	/**
	 * Resolves the object key of an order through ORC, TOS and PKG. The result is null unless
	 * exactly one row comes back or when the query fails.
	 */
	private String getObjectKey(String orcKey) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/getObjectKey"));
		String retVal = null;
		tcDataSet pkgDataSet = new tcDataSet();
		StringBuffer query = new StringBuffer();

		query.append("select pkg.obj_key from orc orc, pkg pkg, ");
		query.append("tos tos where orc.tos_key = tos.tos_key ");
		query.append("and tos.pkg_key=pkg.pkg_key and orc.orc_key=?");
		try {
			PreparedStatementUtil statement = new PreparedStatementUtil();
			statement.setStatement(getDataBase(), query.toString());
			statement.setString(1, orcKey);
			statement.execute();
			pkgDataSet = statement.getDataSet();
			// The exception thrown here is caught by the handler below, so both zero rows and
			// several rows end in a logged error and a null result.
			if (pkgDataSet.getRowCount() != 1) {
				throw new tcDataSetException("Row count incorrect for: "
						+ query.toString());
			}
			pkgDataSet.goToRow(0);
			retVal = pkgDataSet.getString("obj_key");
		} catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ProcessObjectKeyNotFoundErr", "tcUDProcess/getObjectKey", e.getMessage()), e);
		} catch (tcDataAccessException e) {
			logger.error(LoggerMessages.getMessage("ProcessObjectKeyNotFoundErr", "tcUDProcess/getObjectKey", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/getObjectKey"));
		return retVal;
	}

	/**
	 * Returns a three-element array: the parent row key for this order, the parent form key and
	 * the form's active version. The result is null when the parent table has no single row for
	 * the order or when the query fails.
	 */
	private String[] getParentKey(String orcKey, String parentTableName) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/getParentKey"));
		String[] retVal = null;
		tcDataSet dataSet = new tcDataSet();
		StringBuffer query = new StringBuffer();

		// The table name goes into the SQL text because identifiers cannot be bound, e.g. "UD_FOO"
		// yields "select tab.UD_FOO_key, sdk.sdk_key, sdk.sdk_active_version from UD_FOO tab, sdk
		// sdk where sdk.sdk_name=? and tab.orc_key=?".
		query.append("select tab.");
		query.append(parentTableName);
		query.append("_key, sdk.sdk_key, sdk.sdk_active_version from ");
		query.append(parentTableName);
		query.append(" tab, sdk sdk where sdk.sdk_name=?");
		query.append(" and tab.orc_key=?");
		try {
			PreparedStatementUtil statement = new PreparedStatementUtil();
			statement.setStatement(getDataBase(), query.toString());
			statement.setString(1, parentTableName.toUpperCase());
			statement.setString(2, orcKey);
			statement.execute();
			dataSet = statement.getDataSet();
			if (dataSet.getRowCount() != 1) {
				throw new tcDataSetException("Row count incorrect for: " + query.toString());
			}
			dataSet.goToRow(0);
			retVal = new String[3];
			retVal[0] = dataSet.getString(parentTableName + "_key");
			retVal[1] = dataSet.getString("sdk_key");
			retVal[2] = dataSet.getString("sdk_active_version");
		} catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ProcessObjectKeyNotFoundErr", "tcUDProcess/getParentKey", e.getMessage()), e);
		} catch (tcDataAccessException e) {
			logger.error(LoggerMessages.getMessage("ProcessObjectKeyNotFoundErr", "tcUDProcess/getParentKey", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/getParentKey"));
		return retVal;
	}

	/**
	 * Reads the data flow (ODF) mappings of an object whose target is one of the given child
	 * tables, with rows flagged as metadata left out.
	 */
	private tcDataSet getDataFlowChildMap(String objectKey, String targetChild[]) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/getDataFlowChildMap"));
		tcDataSet dataSet = new tcDataSet();
		StringBuffer query = new StringBuffer();

		// An empty array returns null without running a query;
		// handleChildDataFlowOldRequestContext treats a null data set as zero rows.
		if (targetChild.length > 0) {
			query.append("select odf.tos_key, odf.odf_source_name, odf.odf_target_name, ");
			query.append("odf.obj_key, odf.odf_source_child_name, odf.odf_target_child_name ");
			query.append("from odf where odf.odf_metadata_flag='0' and odf.obj_key=?");
			query.append(" and odf.odf_target_child_name in (?");
			// Adds one placeholder per extra name, e.g. three names give "in (?, ?, ?)".
			for (int i = 1; i < targetChild.length; i++) {
				query.append(", ?");
			}
			query.append(")");
			try {
				PreparedStatementUtil statement = new PreparedStatementUtil();
				statement.setStatement(getDataBase(), query.toString());
				statement.setString(1, objectKey);
				statement.setString(2, targetChild[0].toUpperCase());
				// Parameter 1 holds the object key and parameter 2 the first name, so name i is
				// bound at position i + 2.
				for (int i = 1; i < targetChild.length; i++) {
					statement.setString(i + 2, targetChild[i]);
				}
				statement.execute();
				dataSet = statement.getDataSet();
			} catch (tcDataSetException e) {
				logger.error(LoggerMessages.getMessage("ProcessChildTableFieldMapsErr", "tcUDProcess/getDataFlowChildMap", e.getMessage()), e);
			} catch (tcDataAccessException e) {
				logger.error(LoggerMessages.getMessage("ProcessChildTableFieldMapsErr", "tcUDProcess/getDataFlowChildMap", e.getMessage()), e);
			}
			return dataSet;
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/getDataFlowChildMap"));
		return null;
	}

	/**
	 * Selects the listed columns from the source table for the object instance rows linked to the
	 * order. The obi_key subquery comes from OIU or OIO, chosen by orc_target, or from the
	 * attached object instance data object when there is one.
	 */
	private tcDataSet getDataSourceValues(String tablename, String fieldNames[], String orcKey) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/getDataSourceValues"));
		tcDataSet dataSet = new tcDataSet();
		StringBuffer query = new StringBuffer();

		if (fieldNames.length > 0) {
			query.append("select tab.");
			query.append(fieldNames[0]);
			for (int i = 1; i < fieldNames.length; i++) {
				query.append(", tab.");
				query.append(fieldNames[i]);
			}
			query.append(" from ");
			query.append(tablename);
			query.append(" tab where tab.obi_key in (");
			//The orc_target flag decides which object instance table is queried
			int mnOrcTarget = 0;
			tcDataSet tmpDataset = new tcDataSet();
			String tmpQuery = "select orc.orc_target from orc where orc_key=?";

			try {
				PreparedStatementUtil tmpStatement = new PreparedStatementUtil();
				tmpStatement.setStatement(getDataBase(), tmpQuery);
				tmpStatement.setString(1, orcKey);
				tmpStatement.execute();
				tmpDataset = tmpStatement.getDataSet();
				// When this lookup fails, mnOrcTarget stays 0 and the OIU branch below is used.
				mnOrcTarget = Integer.parseInt(tmpDataset.getString("orc_target"));
			} catch (tcDataSetException e) {
				logger.error(LoggerMessages.getMessage("ProcessChildTableFieldMapsErr", "tcUDProcess/getDataSourceValues", e.getMessage()), e);
			} catch (tcDataAccessException e) {
				logger.error(LoggerMessages.getMessage("ProcessChildTableFieldMapsErr", "tcUDProcess/getDataSourceValues", e.getMessage()), e);
			}
			if (getOIObj() == null) {
				// orc_target 0 selects from OIU, 1 selects from OIO, and any other value falls
				// back to OIU.
				if (mnOrcTarget == 0) {
					query.append("select oiu.obi_key from oiu oiu where oiu.orc_key=");
				} else if (mnOrcTarget == 1) {
					query.append("select oio.obi_key from oio oio where oio.orc_key=");
				} else {
					query.append("select oiu.obi_key from oiu oiu where oiu.orc_key=");
				}
				query.append(orcKey);
			} else {
				// With an object instance data object attached, its own SQL text for obi_key forms
				// the inner select and the order key is not used.
				query.append(((tcDataObj) getOIObj()).getSqlText("obi_key"));
			}
			query.append(")");
			// This query is run as plain text rather than prepared. An execution error is logged
			// and the still-empty data set is returned.
			dataSet.setQuery(getDataBase(), query.toString());
			try {
				dataSet.executeQuery();
			} catch (tcDataSetException e) {
				logger.error(LoggerMessages.getMessage("ProcessChildTableFieldMapsErr", "tcUDProcess/getDataSourceValues", e.getMessage()), e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/getDataSourceValues"));
		return dataSet;
	}

	/**
	 * Splits a comma-separated list of resource names and removes a trailing "[policy]" or
	 * "[policy:status]" part when the text in the brackets, up to any colon, is an existing access
	 * policy name. E.g. "Mail[Sales AP:Active]" gives "Mail" when "Sales AP" exists; otherwise the
	 * whole trimmed token is kept.
	 */
	private Vector getObjectNameVector(String commaSeparatedStr) throws tcDataSetException {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess/getObjectNameVector"));
		Vector objVector = new Vector();
		if (commaSeparatedStr != null && commaSeparatedStr.length() > 0) {
			//putting all Access Policy Names in a hash table in order to identify valid A/P
			StringTokenizer tok = new StringTokenizer(commaSeparatedStr, ",");
			String curRes = null;
			int policyIndex = -1;
			int tokens = tok.countTokens();
			if (tokens > 0) {
				// Policy names are loaded only when there is at least one token, and they come
				// through the query cache used by getAllPolicyNames.
				Hashtable allPolicies = getAllPolicyNames(getDataBase());
				for (int i = 0; i < tokens; i++) {
					curRes = tok.nextToken();
					//check for Access Policy value passsed along with Object name
					policyIndex = curRes.lastIndexOf("[");
					if (policyIndex != -1) {
						int endPolicyIndex = curRes.indexOf("]", policyIndex);
						if (endPolicyIndex != -1) {
							String policyName = curRes.substring(policyIndex + 1, endPolicyIndex).trim();
							//Check if the object has accompanying status of the Policy Name
							int colonIndex = policyName.indexOf(":");
							if (colonIndex != -1) {
								policyName = policyName.substring(0, colonIndex);
							}

							if (allPolicies.containsKey(policyName)) {
								//Not considering the Policy Name value
								objVector.addElement(curRes.substring(0, policyIndex).trim());
							} else {
								//This is a weird resource name itself. Taking entire value as resource name
								objVector.addElement(curRes.trim());
							}
						} else {
							//Brakcet is not closed. This is a weird resource name.
							objVector.addElement(curRes.trim());
						}
					} else {
						objVector.addElement(curRes.trim());
					}
				}
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcUDProcess/getObjectNameVector"));
		return objVector;
	}

	/**
	 * Groups the mapping rows by source table, finds each group's target child form key and child
	 * version, reads the source values and inserts one child row per source row. When SoD checking
	 * is on and a group has source rows, an SoD holder is created, and once all groups are done
	 * the checker is started.
	 */
	private void handleChildDataFlowOldRequestContext(tcDataSet dataSet,
													  Map targetChilds,
													  String parentTable) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess:handleChildDataFlowOldRequestContext"));
		boolean sodCheckRequired = false ;
		boolean sodcheckonchild = false;
		SODUtils sodutils = new SODUtils(getDataBase(),(tcOrbServerObject) getDataBase());
		
		// The property defaults to "FALSE". Any other value, such as "yes", turns the SoD check
		// on.
		String soDCheckRequired = APIUtils.getPTYProperty(getDataBase(),"XL.SoDCheckRequired","FALSE");
		if(soDCheckRequired.equalsIgnoreCase("FALSE")){
			sodCheckRequired = false;
		}
		else{
			sodCheckRequired = true;
		}
		Hashtable dataSourceTableHash = new Hashtable();
		try {
			int rowCount = 0;
			if (dataSet != null) {
				rowCount = dataSet.getRowCount();
			}
			for (int i = 0; i < rowCount; i++) {
				dataSet.goToRow(i);
				String dataSourceTable = dataSet.getString("odf_source_child_name");
				String dataSourceName = dataSet.getString("odf_source_name");
				String dataSinkTable = dataSet.getString("odf_target_child_name");
				String dataSinkName = dataSet.getString("odf_target_name");
				//If source child name is null then get the table name from the sdc and sdk tables
				if (null == dataSourceTable || dataSourceTable.length() == 0) {
					String tmpQuery = "select sdk.sdk_name as SDKName from sdk sdk,sdc sdc where sdc_name=? and sdc.sdk_key=sdk.sdk_key";
					PreparedStatementUtil tmpStatement = new PreparedStatementUtil();
					tmpStatement.setStatement(getDataBase(), tmpQuery);
					tmpStatement.setString(1, dataSourceName);
					tmpStatement.execute();
					tcDataSet tmpDS = tmpStatement.getDataSet();
					dataSourceTable = tmpDS.getString("SDKName");
				}
				// Each source table gets a holder of [sink table, source names, sink names]. The
				// two lists grow in step, so source column j maps to sink field j. Only the first
				// sink table seen for a source table is kept; rows naming another sink table are
				// logged and dropped.
				if (dataSourceTableHash.containsKey(dataSourceTable)) {
					Object[] holder = (Object[]) dataSourceTableHash.get(dataSourceTable);
					String sinkTable = (String) holder[0];
					if (sinkTable.equals(dataSinkTable)) {
						ArrayList sourceName = (ArrayList) holder[1];
						ArrayList sinkName = (ArrayList) holder[2];
						sourceName.add(dataSourceName);
						sinkName.add(dataSinkName);
					} else {
						logger.error(LoggerMessages.getMessage("ProcessSourceTableNotFoundErr", dataSourceTable));
					}
				} else {
					Object[] holder = new Object[3];
					ArrayList sourceName = new ArrayList();
					ArrayList sinkName = new ArrayList();
					sourceName.add(dataSourceName);
					sinkName.add(dataSinkName);
					holder[0] = dataSinkTable;
					holder[1] = sourceName;
					holder[2] = sinkName;
					dataSourceTableHash.put(dataSourceTable, holder);
				}
			}
			// Element 0 is the parent row key, 1 the parent form key and 2 its active version; the
			// version query below needs elements 1 and 2.
			String[] parentTableInfo = getParentKey(isOrcKey, parentTable);
			for (Enumeration dataSourceTableEnum = dataSourceTableHash.keys(); dataSourceTableEnum.hasMoreElements(); ) {
				String dataSourceTable = (String) dataSourceTableEnum.nextElement();
				Object[] holder = (Object[]) dataSourceTableHash.get(dataSourceTable);
				String dataSinkTable = (String) holder[0];
				ArrayList sourceNames = (ArrayList) holder[1];
				ArrayList sinkNames = (ArrayList) holder[2];
				String childKey = "";
				String childVersion = "";
				targetChilds.keySet().iterator();
				// targetChilds maps form key to form name, so this loop is a reverse lookup by
				// name; childKey stays "" when no name matches exactly.
				Iterator itr = targetChilds.keySet().iterator();
				while (itr.hasNext()) {
					String tmpKey = (String) itr.next();
					if (((String) targetChilds.get(tmpKey)).equals(dataSinkTable)) {
						childKey = tmpKey;
						break;
					}
				}
				//fetching child version to connect to parent
				String tmpStr = "select sdh.sdh_child_version from sdh sdh, sdk sdk where sdk.sdk_key=sdh.sdh_child_key " +
				"and sdh_parent_key=? and sdh_parent_version=?" +
				" and sdh.sdh_child_key=?";
				PreparedStatementUtil tmpStatement = new PreparedStatementUtil();
				tmpStatement.setStatement(getDataBase(), tmpStr);
				tmpStatement.setString(1, parentTableInfo[1]);
				tmpStatement.setString(2, parentTableInfo[2]);
				tmpStatement.setString(3, childKey);
				tmpStatement.execute();
				tcDataSet tmpDataSet = tmpStatement.getDataSet();
				childVersion = tmpDataSet.getString("sdh_child_version");
				// The source columns come back in sourceNames order, which keeps getSqlType(j) and
				// sinkNames.get(j) aligned in the copy loop below.
				tcDataSet dataSourceValues = getDataSourceValues(dataSourceTable, (String[]) sourceNames.toArray(new String[sourceNames.size()]), isOrcKey);
				int rows = dataSourceValues.getRowCount();
				int cols = dataSourceValues.getColumnCount();
				if(sodCheckRequired){
					if(rows !=0){
						sodcheckonchild =sodutils.createHolderInstance(Long.parseLong(isOrcKey));
					}
				}
				//Adding the row for the child table
				for (int i = 0; i < rows; i++) {
					dataSourceValues.goToRow(i);

					// A fresh child row: empty key value and empty rowver, with orc_key set as its
					// foreign key. The error receiver sends the child's errors to this object and
					// is removed after the save.
					tcUDProcess udProcess = new tcUDProcess(this, "" + dataSinkTable, isOrcKey, (dataSinkTable + "_key"),
															"", new String[] {"orc_key"
															}, new String[] {isOrcKey
															}, new byte[0]);
					udProcess.addErrorReceiver(this);
					udProcess.setString(parentTable + "_key", parentTableInfo[0]);
					udProcess.setString(dataSinkTable + "_version", childVersion);
					for (int j = 0; j < cols; j++) {
						switch (dataSourceValues.getSqlType(j)) {
							case 91: // java.sql.Types.DATE
								udProcess.setDate((String) sinkNames.get(j), dataSourceValues.getDate(j));
								break;

							case 93: // java.sql.Types.TIMESTAMP
								udProcess.setTimestamp((String) sinkNames.get(j), dataSourceValues.getTimestamp(j));
								break;

							// Column types other than DATE and TIMESTAMP are copied as strings.
							default:
								udProcess.setString((String) sinkNames.get(j), dataSourceValues.getString(j));
								break;
						}
					}
					//the audit reason has to be set before saving
					AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
					// The reason is pushed under the logged-in user's key and popped right after
					// the save, so the stack returns to its earlier depth once the save returns.
					engine.pushReason("Manual", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));
					udProcess.save();
					engine.popReason();
					udProcess.removeErrorReceiver(this);
				}
			}
			// The SoD checker starts only if at least one source group existed and the last holder
			// creation returned true.
			if(dataSourceTableHash.size()!=0){
				if(sodcheckonchild){
					sodutils.createSODCheckerInstance(Long.parseLong(isOrcKey));
				}
			}
		} catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ProcessDataFlowChildTableErr", "tcUDProcess/eventPostInsert", e.getMessage()), e);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ProcessDataFlowChildTableErr", "tcUDProcess/eventPostInsert", e.getMessage()), e);
		}
	}

	/**
	 * Reads the request by key and takes its first beneficiary's first target entity. From the
	 * request data set it builds a map of child table attribute references, then creates and saves
	 * one child row for each entity attribute that has children, converting each child value by
	 * its declared type.
	 */
	private void handleChildDataFlowNewRequestContext(String requestKey, tcDataSet dataSet, Map targetChilds, String parentTable) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess:handleChildDataFlowNewRequestContext"));
		if (null == dataSet) {
			return;
		}
		
		boolean sodCheckRequired = false ;
		boolean holderCreated = false;
		SODUtils sodutils = new SODUtils(getDataBase(),(tcOrbServerObject) getDataBase());
		
		String soDCheckRequired = APIUtils.getPTYProperty(getDataBase(),"XL.SoDCheckRequired","FALSE");
		
		// Same rule as the other SoD paths: only "FALSE" in any case turns the check off.
		if(soDCheckRequired.equalsIgnoreCase("FALSE")){
			sodCheckRequired = false;
		}
		else{
			sodCheckRequired = true;
		}
		
		RequestService requestService = Platform.getService(RequestService.class);
		@SuppressWarnings("unused")
		RequestInternalService requestInternalService = Platform.getService(RequestInternalService.class);
		Request request = null;
		RequestDataSet requestDataSet = null;
		List<RequestBeneficiaryEntityAttribute> entityAttributes = null;
		HashMap<String, Map<String, String>> targetChildTableNameFieldsMap = null;
		
		try{
			request = APIUtils.getRequestVOFromRequestKey(requestKey);
			RequestBeneficiaryEntity entity = request.getBeneficiaries().get(0).getTargetEntities().get(0);
			requestDataSet = requestService.getRequestDataSet(request.getRequestModelName(), entity.getEntitySubType());
			
			entityAttributes = entity.getEntityData();
			List <AttributeReference> attributeReferences = requestDataSet.getAttributeReference();
			targetChildTableNameFieldsMap = new HashMap<String, Map<String, String>> ();
			for (AttributeReference attributeReference : attributeReferences) {
				String attrRef = attributeReference.getAttrRef();
				// Only references whose attribute ref starts with "UD_" count as child tables.
				// They are stored under the uppercased ref, e.g. "UD_FOO_C", mapped to their child
				// names and refs.
				if(attrRef.startsWith("UD_")){
					List <AttributeReference> childAttributeReferences = attributeReference.getAttributeReference();
					Map<String, String> childAttributeFieldNames = new HashMap<String, String>();
					for(AttributeReference childAttributeReference : childAttributeReferences){
						childAttributeFieldNames.put(childAttributeReference.getName(), childAttributeReference.getAttrRef());
					}
					targetChildTableNameFieldsMap.put(attrRef.toUpperCase(), childAttributeFieldNames);
				}
			}
		}catch(Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/handleChildDataFlowNewRequestContext", e.getMessage()), e);
		}
		// These lookups run outside the try block above; when that block fails, entityAttributes
		// stays null.
		String[] parentTableInfo = getParentKey(isOrcKey, parentTable);
		HashMap<String, HashMap<String, String>> targetChildFormDetailsMap = getTargetChildFormsDetailsMap(targetChilds);
		if(entityAttributes.size()>0){
			for(RequestBeneficiaryEntityAttribute entityAttribute : entityAttributes){				
				if(entityAttribute.hasChild()){
					if(sodCheckRequired){
					try {
						holderCreated = sodutils.createHolderInstance(Long.parseLong(isOrcKey));
						} catch (NumberFormatException e) {
							logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/handleChildDataFlowNewRequestContext", e.getMessage()), e);
						} catch (tcAPIException e) {
							logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/handleChildDataFlowNewRequestContext", e.getMessage()), e);
						}
					}
					String targetChildName = entityAttribute.getName();
					// getAttributeReference searches the top-level references and then one level
					// down, and takes the first name match.
					AttributeReference reference = getAttributeReference(targetChildName, requestDataSet);
					
					String targetChildTableName = reference.getAttrRef();
					if(null!=targetChildTableName){
						targetChildTableName = targetChildTableName.toUpperCase();
					}
					if(targetChildTableNameFieldsMap.containsKey(targetChildTableName)){
						Map<String, String> childAttributeFieldNames = targetChildTableNameFieldsMap.get(targetChildTableName);
						//fetching child version to connect to parent
						String childVersion = getChildTableVersion(parentTableInfo,targetChilds,targetChildTableName);
						HashMap<String, String> targetChildFormLabelFieldMap = targetChildFormDetailsMap.get(targetChildTableName);
						List<RequestBeneficiaryEntityAttribute> childAttributes = entityAttribute.getChildAttributes();
						tcUDProcess udProcess = new tcUDProcess(this, "" + targetChildTableName, isOrcKey, targetChildTableName + "_key","", new String[] {"orc_key"}, new String[] {isOrcKey}, new byte[0]);
						udProcess.addErrorReceiver(this);
						udProcess.setString(parentTable + "_key", parentTableInfo[0]);
						udProcess.setString(targetChildTableName + "_version", childVersion);
						for(RequestBeneficiaryEntityAttribute childAttribute: childAttributes){
							String childAttributeLabel = childAttribute.getName();
							Object childAttributeValue = childAttribute.getValue();
							// Two lookups turn a child label into a column: the label gives the
							// attribute ref from the request data set, and that ref, read as a
							// form label, gives the column from the active form version's label
							// map. E.g. label "Group" to ref "Group Name" to column
							// "UD_FOO_GROUP".
							String childAttributeName = targetChildFormLabelFieldMap.get(childAttributeFieldNames.get(childAttributeLabel));
							String childAttributeType = childAttribute.getType().name();
							// Dates are stored as java.sql.Date with the same milliseconds; a null
							// date leaves the column unset.
							if("Date".equalsIgnoreCase(childAttributeType)){
								Date date = (Date) childAttributeValue;
								if(date!=null){
									long longDate = date.getTime();
									java.sql.Date sqlDate = new java.sql.Date(longDate);
									udProcess.setDate(childAttributeName, sqlDate);
								}
							} else if("Boolean".equalsIgnoreCase(childAttributeType)){
								// Booleans are stored as "1" or "0". String.valueOf(null) gives
								// "null", so a null value is stored as "0".
								String attribValBoolean = String.valueOf(childAttributeValue);
							if(null != attribValBoolean && attribValBoolean.equalsIgnoreCase("true")){
									udProcess.setString(childAttributeName, "1");
								}
								else{
									udProcess.setString(childAttributeName, "0");
								}
							} else {
								// Every other type is stored as its string form, and null stays
								// null.
								udProcess.setString(childAttributeName, childAttributeValue == null ? null : String.valueOf(childAttributeValue));
							}
						}
						//set request key
						long rKey = 0;
						try{
							rKey = Long.parseLong(requestKey);
						}catch(Exception nee){
							logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/handleChildDataFlowNewRequestContext", nee.getMessage()), nee);
						}
						if(rKey>0){
							udProcess.setLong("request_key", rKey);
						}
						//find current logged in user key, which is processing the request
						String mlUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.valueOf(ContextManager.USERDETAILS.KEY.toString()).getKey());
						try{
							mlUserKey = APIUtils.getLoggedInUser(getDataBase());
						}catch(Exception nee){
							logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/handleChildDataFlowNewRequestContext", nee.getMessage()), nee);
						}
						//the audit reason has to be set before saving
						AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
						engine.pushReason("Manual", Long.parseLong(mlUserKey));
						//add row in table
						udProcess.save();
						engine.popReason();
						udProcess.removeErrorReceiver(this);
					}
				}
			}
			// holderCreated is the result of the last holder creation, and the checker is started
			// only when it is true.
			if(holderCreated){
				try {
					sodutils.createSODCheckerInstance(Long.parseLong(isOrcKey));
				} catch (NumberFormatException e) {
					logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/handleChildDataFlowNewRequestContext", e.getMessage()), e);
				} catch (tcAPIException e) {
					logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/handleChildDataFlowNewRequestContext", e.getMessage()), e);
				}
			}
		}
	}
	
	/**
	 * The delete task flag for child tables is cleared first on both paths. When the context value
	 * "propagateEntitlementGrantFlag" is exactly "true", the inherited save is skipped, only
	 * post-insert processing runs, and the method reports true; otherwise the inherited save
	 * decides the result.
	 */
	public boolean save()
	{
		setInsertChildTableDeleteTask(false);

		String propagateEntitlementGrantFlag = (String) ContextManager.getValue("propagateEntitlementGrantFlag");
                
                if (null != propagateEntitlementGrantFlag && propagateEntitlementGrantFlag.equals("true")) {
                    eventPostInsert();
                    return true;
                } else
                {
                    return super.save();
                }
	}
	
	/**
	 * Returns the order's request_key, or "" after any error such as a missing order row.
	 */
	private String getRequestKey(String orcKey){
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess:getRequestKey"));
		String requestKey = "";
		try{
			StringBuffer queryStringBuffer = new StringBuffer();
			queryStringBuffer.append("select request_key from orc where orc_key=?");
			PreparedStatementUtil statement = new PreparedStatementUtil();
			statement.setStatement(getDataBase(), queryStringBuffer.toString());
			statement.setString(1, orcKey);
			statement.execute();
			tcDataSet tcdataset = statement.getDataSet();
			tcdataset.goToRow(0);
			requestKey = tcdataset.getString("request_key");
		}catch(Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/getRequestKey", e.getMessage()), e);
		}
		return requestKey;
	}
	
	/**
	 * Finds the child form key by a case-insensitive name match (childKey stays "" when none
	 * matches), then reads the child version that SDH links to the parent form key and version in
	 * parentTableInfo. It returns "" when the query fails.
	 */
	private String getChildTableVersion(String[] parentTableInfo,Map targetChilds, String targetChildTableName){
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess:getChildTableVersion"));
		String childKey = "";
		Iterator itr = targetChilds.keySet().iterator();
		while(itr.hasNext()){
			String tmpKey = (String)itr.next();
			if(((String)targetChilds.get(tmpKey)).equalsIgnoreCase(targetChildTableName)){
				childKey = tmpKey;
				break;
			}
		}
		
		String tmpStr = "select sdh.sdh_child_version from sdh sdh, sdk sdk where sdk.sdk_key=sdh.sdh_child_key " +
		"and sdh_parent_key=? and sdh_parent_version=?"+ 
		" and sdh.sdh_child_key=?";
		String childVersion = "";
		try {
			PreparedStatementUtil tmpStatement = new PreparedStatementUtil();
			tmpStatement.setStatement(getDataBase(), tmpStr);
			tmpStatement.setString(1, parentTableInfo[1]);
			tmpStatement.setString(2, parentTableInfo[2]);
			tmpStatement.setString(3, childKey);
			tmpStatement.execute();
			tcDataSet tmpDataSet = tmpStatement.getDataSet();
			childVersion = tmpDataSet.getString("sdh_child_version");
		} catch (tcDataSetException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/getChildTableVersion", e.getMessage()), e);
		} catch (tcDataAccessException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/getChildTableVersion", e.getMessage()), e);
		}

		return childVersion;
	}
	
	/**
	 * Keyed by child form name as stored in targetChilds; each value maps field label to column
	 * name. Keys are parsed as longs, so a non-numeric form key throws NumberFormatException out
	 * of this method.
	 */
	private HashMap<String, HashMap<String, String>> getTargetChildFormsDetailsMap(Map targetChilds){
		HashMap<String, HashMap<String, String>> targetChildFormsDetailsMap = new HashMap<String, HashMap<String, String>>();
		if(null!=targetChilds){
			Set keySet = targetChilds.keySet();
			Iterator iter =keySet.iterator();
			while(iter.hasNext()){
				String sdkKey = (String) iter.next();
				String targetChildFormName = (String)targetChilds.get(sdkKey);
				HashMap<String, String> formFieldLabelMap = getProcessFormFieldLabelMap(Long.parseLong(sdkKey));
				targetChildFormsDetailsMap.put(targetChildFormName, formFieldLabelMap);
			}
		}
		return targetChildFormsDetailsMap;
		
	}
	
	/**
	 * Maps sdc_label to sdc_name for the form's active version only. A label shared by two fields
	 * keeps the later row's name, and on an error the map built so far is returned.
	 */
	HashMap<String, String> getProcessFormFieldLabelMap (long sdkKey){
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcUDProcess:getProcessFormFieldLabelMap"));
		HashMap<String, String> formFieldLabelMap = new HashMap<String, String>();
		try{
	
			StringBuffer queryStringBuffer = new StringBuffer();
			queryStringBuffer.append("select sdc_name,sdc_label");
			queryStringBuffer.append(" from sdc sdc,sdk sdk ");
			queryStringBuffer.append("where sdc.sdk_key = sdk.sdk_key and sdc.sdc_version = sdk.sdk_active_version ");
			queryStringBuffer.append("and sdk.sdk_key = ");
			queryStringBuffer.append(sdkKey);
			tcDataSet columnDataSet = new tcDataSet();
			columnDataSet.setQuery(getDataBase(), queryStringBuffer.toString());
			columnDataSet.executeQuery();
			for(int i=0;i<columnDataSet.getRowCount();i++){
				columnDataSet.goToRow(i);
				formFieldLabelMap.put(columnDataSet.getString("sdc_label"),columnDataSet.getString("sdc_name"));
			}
		}catch(Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcUDProcess/getProcessFormFieldLabelMap", e.getMessage()), e);
		}
		return formFieldLabelMap;
	}
	/**
	 * Checks each top-level reference by name and, when it does not match, its direct children;
	 * the first match wins. Deeper levels are not searched, and null is returned when nothing
	 * matches.
	 */
	private AttributeReference getAttributeReference(String attrname, RequestDataSet requestDataSet){
		AttributeReference attributeReference = null;
		List<AttributeReference> attrRefs = requestDataSet.getAttributeReference();
		for(AttributeReference attrRef : attrRefs){
			if(attrRef.getName().equals(attrname)){
				attributeReference = attrRef;
				break;
			} else {
				if(attributeReference==null){
					List <AttributeReference> childAttrRefs = attrRef.getAttributeReference();
					if(childAttrRefs!=null && childAttrRefs.size()>0){
						for(AttributeReference childAttrRef : childAttrRefs){
							if(childAttrRef.getName().equals(attrname)){
								attributeReference = childAttrRef;
								break;
							}
						}
					}
				}
			}
		}
		return attributeReference;
	}
	
	/**
	 * Returns the listed boxed types unchanged and turns a java.util.Date into a java.sql.Date
	 * with the same milliseconds; null or any other type gives null.
	 */
	private Object getEntityAttributeValue(Object entityAttributeValue){
		if(entityAttributeValue instanceof Byte){
			return (Byte)entityAttributeValue;
		} else if(entityAttributeValue instanceof Double){
			return (Double)entityAttributeValue;
		} else if(entityAttributeValue instanceof Integer){
			return (Integer)entityAttributeValue;
		} else if(entityAttributeValue instanceof String){
			return (String)entityAttributeValue;
		} else if(entityAttributeValue instanceof Short){
			return (Short)entityAttributeValue;
		} else if(entityAttributeValue instanceof Long){
			return (Long)entityAttributeValue;
		} else if(entityAttributeValue instanceof Date){
			long date = ((Date)entityAttributeValue).getTime();
			return new java.sql.Date(date);
		} else if(entityAttributeValue instanceof java.sql.Date){
			return (java.sql.Date)entityAttributeValue;
		} else if(entityAttributeValue instanceof Boolean){
			return (Boolean)entityAttributeValue;
		}
		else {
			return null;
		}
	}

	/**
	 *
	 * @param polKey Policy key of object to be provisioned
	 * @param orcKey Order key of object
	 * @param objKey resource Key
	 * @param parentSDKName name of the parent form, optional
	 * @param database database connection
	 * @param requestKey
	 * @throws Exception
	 */
	private void addUDChildData(String polKey, String orcKey, String objKey, String parentSDKName, tcDataProvider database, String requestKey)
			throws Exception {
		// Applies an access policy's child table values (POC) to the child tables of one order. It
		// walks the policy rows record by record, skips records that already exist or that share
		// key columns with an existing row, saves the rest, and collects the kept row keys per
		// table. It then deletes rows found through those keys and, under the revoke enhancement,
		// revoked duplicates; an empty policy result deletes all of the order's child rows for the
		// policy.
		serverLogger.debug("tcUDProcess/addUDChildData start");
		
		boolean sodCheckRequired = false ;
		boolean sodDoneInApproval = false;
		boolean sodcheckonchild = false;
		SODUtils sodutils = new SODUtils(database,(tcOrbServerObject) database);
		
		String soDCheckRequired = APIUtils.getPTYProperty(database,"XL.SoDCheckRequired","FALSE");
		
		// Only "FALSE", in any case, turns the SoD check off; the default from getPTYProperty is
		// "FALSE".
		if(soDCheckRequired.equalsIgnoreCase("FALSE")){
			sodCheckRequired = false;
		}
		else{
			sodCheckRequired = true;
		}
		
		StringBuffer query = new StringBuffer();
		HashMap keysAdded = new HashMap();
		HashMap childFields = new HashMap();

		// One row per child field value the policy defines for the object. Parent and child forms
		// must both be at their active versions. The sort by child form and record number keeps
		// the fields of one record together, and the loop below relies on that order to detect
		// where a record starts.
		query.append("select distinct sdc.sdk_key, poc_record_number, sdk.sdk_name, ");
		query.append("sdc_name, sdc_variant_type, sdc_version, poc_field_value, ");
		query.append("parent_sdk.sdk_key as parent_sdk_key, ");
		query.append("parent_sdk.sdk_name as parent_sdk_name, ");
		query.append("parent_sdk.sdk_active_version as parent_sdk_active_version ");
		query.append(", pop_revoke_object ");

		query.append("from sdh,sdc,poc,sdk,sdk parent_sdk,pop ");
		query.append("where sdc.sdk_key=sdh_child_key and ");
		query.append("sdk.sdk_type='P' and poc.pol_key=? "); //bound parameters prevent sql injection
		query.append("and sdc.sdk_key=sdk.sdk_key ");
		query.append("and sdh_parent_version=parent_sdk.sdk_active_version ");
		query.append("and sdh_child_version = sdk.sdk_active_version ");
		query.append("and sdc_version=sdh_child_version ");
		query.append("and sdh.sdh_parent_key=poc.poc_parent_sdk_key ");
		query.append("and parent_sdk.sdk_key=poc.poc_parent_sdk_key ");
		query.append("and poc_field_name=sdc_name and poc.obj_key=? ");

		query.append("and pop.pol_key=poc.pol_key and pop.obj_key=poc.obj_key");

		// The optional parent form filter adds a third bound parameter, which is set below under
		// the same condition.
		if (parentSDKName != null && parentSDKName.length() != 0) {
			query.append(" and parent_sdk.sdk_name = ? ");
		}
		query.append(" order by sdc.sdk_key, poc_record_number");
		
		//Entitlement and access policy combination
		PreparedStatementUtil statement = new PreparedStatementUtil();
		statement.setStatement(database, query.toString());
		statement.setString(1, polKey);
		statement.setString(2, objKey);
		if (parentSDKName != null && parentSDKName.length() != 0) {
			statement.setString(3, parentSDKName);
		}
		statement.execute();
		tcDataSet sdcChildInfo = statement.getDataSet();
		
		// When the policy defines no child data, a hint is logged and every child row of this
		// order and policy is deleted.
		if (sdcChildInfo.getRowCount() == 0) {
			// no child data defined for the policy: log a hint and delete all existing child data
			StringBuffer queryForLog = new StringBuffer();
			queryForLog.append("select pol.pol_name, pol.pol_key,obj.obj_name, obj.obj_key ");
			queryForLog.append("from pol pol, poc poc, obj obj ");
			queryForLog.append("where pol.pol_key = poc.pol_key and poc.obj_key = obj.obj_key ");
			queryForLog.append("and pol.pol_key = ? ");
			queryForLog.append("and obj.obj_key = ?");

			PreparedStatementUtil logStatement = new PreparedStatementUtil();
			logStatement.setStatement(database, queryForLog.toString());
			logStatement.setString(1, polKey);
			logStatement.setString(2, objKey);
			logStatement.execute();
			tcDataSet logInfo = logStatement.getDataSet();
			if (logInfo.getRowCount() > 0) {
				logInfo.goToRow(0);
				String policyName = logInfo.getString("pol_name");
				String objName = logInfo.getString("obj_name");
				serverLogger.error("Please note: check for Access Policy:" + policyName +
						" and Resource Object: " + objName +"." +
						" Under the Child Tables tab in the parent process form, " +
						"please make sure when child form version is updated and activated, " +
						"the parent form should also be modified and connected to the new version of the child form.");
			}
			deleteAllUDChildData(polKey, orcKey, objKey, database);
		} else if (sdcChildInfo.getRowCount() > 0) {
			String lastUdChildTableName = "";
			String lastChildRecordNum = "";

			// Loop state: udChildProc is the pending row of the current record,
			// lastUdChildTableName and lastChildRecordNum identify that record, and
			// checkRecordQuery collects " and column = value" conditions used to look for an
			// identical existing row.
			tcUDProcess udChildProc = null;
			Hashtable fieldsModified = new Hashtable();
			StringBuffer checkRecordQuery = new StringBuffer();
			StringBuffer primaryKeyQuery = new StringBuffer();
			StringBuffer excludeQuery = new StringBuffer();
			Map primaryKeyMap = new HashMap();
			List excludeList = new ArrayList();
			for (int j = 0; j < sdcChildInfo.getRowCount(); j++) {
				sdcChildInfo.goToRow(j);
				String curParentTable = sdcChildInfo.getString("parent_sdk_name");
				String curParentPrimaryKeyName = curParentTable + "_key";
				String curUdChildTableName = sdcChildInfo.getString("sdk_name");
				String curChildRecordNum = sdcChildInfo.getString("poc_record_number");
				String childRevokeKey = curUdChildTableName + "_revoke";

				serverLogger.debug("tcUDProcess/addUDChildData curParentTable=" + curParentTable + " "
						   + "curParentPrimaryKeyName=" + curParentPrimaryKeyName
						   + "curChildRecordNum " + curChildRecordNum + " "
						   + "poc= " + sdcChildInfo.getString("poc_field_value") + " "
						   + "sdc name " + sdcChildInfo.getString("sdc_name"));
				// On the first row of each child table, its key columns are read from PRF, and
				// each existing row of the order is recorded in excludeList by its key values.
				// E.g. key columns GROUP_ID and ROLE with values 7 and admin in UD_FOO_C give
				// "UD_FOO_C&GROUP_ID=7&ROLE=admin".
				if (!curUdChildTableName.equals(lastUdChildTableName)) {
					// need to have the different primarykey because some ud
					// form may define the unique key other than key
					primaryKeyQuery.delete(0, primaryKeyQuery.length());
					primaryKeyQuery.append("select p.prf_columnname columnname from prf p,sdk s where p.prf_iskey=1 and p.sdk_key=s.sdk_key and s.sdk_name = ?");
					PreparedStatementUtil primaryKeyStatement = new PreparedStatementUtil();
					primaryKeyStatement.setStatement(database, primaryKeyQuery.toString());
					primaryKeyStatement.setString(1, curUdChildTableName);
					primaryKeyStatement.execute();
					tcDataSet primaryKeyData = primaryKeyStatement.getDataSet(); // can be 0,1,n rows
					if (primaryKeyData.getRowCount() != 0) {
						if(sodCheckRequired){
							// When the SoD check was already done during approval, no holder is
							// created here; the record loop below may still create one.
							sodDoneInApproval = sodutils.checkIfSODCheckDoneInApproval(database,Long.parseLong(orcKey));
							if(!sodDoneInApproval){
								sodcheckonchild =sodutils.createHolderInstance(Long.parseLong(orcKey));
							}
						}						
						excludeQuery.delete(0, excludeQuery.length());
						excludeQuery.append("select ");
						String primaryKeyArray[] = new String[primaryKeyData.getRowCount()];
						for (int i = 0; i < primaryKeyData.getRowCount(); i++) {
							primaryKeyData.goToRow(i);
							primaryKeyArray[i] = primaryKeyData.getString("columnname");
							excludeQuery.append(primaryKeyArray[i] + ",");
						}
						// Removes the trailing comma left by the column loop.
						excludeQuery.delete(excludeQuery.length() - 1, excludeQuery.length());
						excludeQuery.append(" from " + curUdChildTableName + " where ");
						excludeQuery.append(curUdChildTableName + ".orc_key" + " =?");
						PreparedStatementUtil excludeStatement = new PreparedStatementUtil();
						excludeStatement.setStatement(database, excludeQuery.toString());
						excludeStatement.setString(1, orcKey);
						excludeStatement.execute();
						tcDataSet excludeData = excludeStatement.getDataSet();
						if (excludeData.getRowCount() != 0) {
							for (int i = 0; i < excludeData.getRowCount(); i++) {
								excludeData.goToRow(i);
								StringBuffer excludeStr = new StringBuffer();
								excludeStr.append(curUdChildTableName + "&");
								for (int k = 0; k < primaryKeyArray.length; k++) {
									excludeStr.append(primaryKeyArray[k] + "=" +
											  excludeData.getString(primaryKeyArray[k]));
									excludeStr.append("&");
								}
								excludeStr.delete(excludeStr.length() - 1, excludeStr.length());
								excludeList.add(excludeStr.toString());
							}
						}
						primaryKeyMap.put(curUdChildTableName, primaryKeyArray);
					}
				}

				// A new record starts when the child table or the record number changes, compared
				// without case. The previous pending row is settled first, then a new one is
				// created.
				if (!curUdChildTableName.equalsIgnoreCase(lastUdChildTableName) ||
					!curChildRecordNum.equalsIgnoreCase(lastChildRecordNum)) {

					if(sodCheckRequired){
						sodcheckonchild =sodutils.createHolderInstance(Long.parseLong(orcKey));
					}
					
					String udChildPrimaryKeyName = curUdChildTableName + "_key";
					String udChildVersion = curUdChildTableName + "_VERSION";

					if (udChildProc != null) {
						StringBuffer counterQuery = new StringBuffer();
						counterQuery.append("select ");
						counterQuery.append(lastUdChildTableName);
						counterQuery.append("_key as akey from ");
						counterQuery.append(lastUdChildTableName);
						counterQuery.append(" where orc_key=?");
						// The previous record's conditions are appended, so a returned row means
						// an identical record already exists for the order.
						counterQuery.append(checkRecordQuery.toString());
						PreparedStatementUtil counterStatement = new PreparedStatementUtil();
						counterStatement.setStatement(database, counterQuery.toString());
						counterStatement.setString(1, orcKey);
						counterStatement.execute();
						tcDataSet counter = counterStatement.getDataSet();

						String key = null;
						boolean insert = true;

						// check whether it's in exclude list or not
						if (counter.getRowCount() == 0) {
							String[] curPrimaryKeyArray = (String[]) primaryKeyMap.get(lastUdChildTableName);
							if (curPrimaryKeyArray != null) {
								StringBuffer checkStr = new StringBuffer();
								checkStr.append(lastUdChildTableName);
								for (int i = 0; i < curPrimaryKeyArray.length; i++) {
									checkStr.append("&" + curPrimaryKeyArray[i] +"=" +
											udChildProc.getString(curPrimaryKeyArray[i]));	
								}
								if (excludeList.contains(checkStr.toString())) {
									insert = false;
								}
							}
							if (insert) {
								// the audit reason must be set before saving
								AuditEngine engine = AuditEngine.getAuditEngine(database);
								engine.pushReason("Access Policy", Long.parseLong(polKey));
								udChildProc.save();
								engine.popReason();
								// The key is read after save so the newly assigned primary key is
								// recorded.
								key = udChildProc.getString(lastUdChildTableName + "_key");
							}
						} else {
							//Row already exists WITH SAME PROPERTIES.
							counter.goToRow(0); //Harmless
							key = counter.getString("akey");
						}

						// keysAdded maps a table to a comma-separated list of kept row keys, e.g.
						// "101,102".
						if (key != null && !key.equals("")) {
							if (keysAdded.containsKey(lastUdChildTableName)) {
								StringBuffer buf = (StringBuffer) keysAdded.get(lastUdChildTableName);
								buf.append(',');
								buf.append(key);
							} else {
								StringBuffer buf = new StringBuffer();
								buf.append(key);
								keysAdded.put(lastUdChildTableName, buf);
							}
						}
					}

					// Cleared so the conditions start fresh for the record now beginning.
					checkRecordQuery.delete(0, checkRecordQuery.length());
					udChildProc = new tcUDProcess(
							(tcOrbServerObject) database, curUdChildTableName, orcKey,
							udChildPrimaryKeyName, "", new String[] {"orc_key"
							}, new String[] {orcKey
							}, new byte[0]);

					// The parent row is looked up without a policy filter, and its key is read
					// from the data set's current row.
					tcDataSet udParentInfo = getUDInfo(curParentTable, orcKey, null, database);

					udChildProc.setString("pol_key", polKey);

					// update request key
					if(null!=requestKey && !"".equalsIgnoreCase(requestKey)){
						udChildProc.setString("request_key", requestKey);
					}
					// update version number
					udChildProc.setString(udChildVersion, sdcChildInfo.getString("sdc_version"));

					udChildProc.setString(curParentPrimaryKeyName, udParentInfo.getString(curParentPrimaryKeyName));

					udChildProc.setChildTableFlag(true);
					// update revoke flag
					udChildProc.setString(childRevokeKey, sdcChildInfo.getString("pop_revoke_object"));

					lastUdChildTableName = curUdChildTableName;
					lastChildRecordNum = curChildRecordNum;
				}

				if (curChildRecordNum.equalsIgnoreCase(lastChildRecordNum)) {
					// check for Revoke Enhanced(Multi Entitlement) and
					// process duplicate uniquely with One row
					if (isRevokeEntEnhanced(database)) {
						checkRecordQuery.append(" and ");
						checkRecordQuery.append(childRevokeKey);
						checkRecordQuery.append("=");
						checkRecordQuery.append(sdcChildInfo.getString("pop_revoke_object"));
						if (childFields.containsKey(lastUdChildTableName)) {
							Set set = (HashSet) childFields.get(lastUdChildTableName);
							set.add(sdcChildInfo.getString("sdc_name"));
							childFields.put(lastUdChildTableName, set);
						} else {
							Set set = new HashSet();
							set.add(sdcChildInfo.getString("sdc_name"));
							childFields.put(lastUdChildTableName, set);
						}
					}

					checkRecordQuery.append(" and ");
					checkRecordQuery.append(sdcChildInfo.getString("sdc_name"));
					// Date values are parsed as full timestamps; a value without a time part fails
					// that parse and is retried with midnight appended.
					if (sdcChildInfo.getString("sdc_variant_type").equalsIgnoreCase("Date")) {
						serverLogger.debug("tcUDProcess/addUDChildData type is Date");

						String msDate = sdcChildInfo.getString("poc_field_value");
						serverLogger.debug("date msDate=" + msDate);

						if (null != msDate && !msDate.equals("")) {

							Timestamp dateValue = null;

							try {
								dateValue = Timestamp.valueOf(msDate);
							} catch (IllegalArgumentException ex) {
								dateValue = Timestamp.valueOf(msDate + " 00:00:00.000000000");
							}

							String dateStr = tcDateFormatter.format(dateValue,
																		   tcDateFormatter.SHORT,
																		   tcDateFormatter.LONGDAY,
																		   (tcDataBase) database);
							udChildProc.setTimestamp(
									sdcChildInfo.getString("sdc_name"),
									dateValue);

							// The date literal is written as a to_date call for the database
							// product named in this check and as a quoted string for any other
							// product.
							if (((tcDataBase) database).getDatabaseProductName().
								equals("Oracle")) {
								checkRecordQuery.append(" = to_date('");
								checkRecordQuery.append(dateStr);
								checkRecordQuery.append(
										"', 'MM/DD/YY HH24:MI:SS')");
							} else {
								checkRecordQuery.append("  = '");
								checkRecordQuery.append(dateStr);
								checkRecordQuery.append('\'');
							}
						}
					} else {
						// substitute str to handle '
						udChildProc.setString(
								sdcChildInfo.getString("sdc_name"),
								sdcChildInfo.getString("poc_field_value"));
						fieldsModified.put(
								sdcChildInfo.getString("sdc_name"),
								sdcChildInfo.getString("poc_field_value"));
						checkRecordQuery.append("  = '");
						// Single quotes are doubled so the value stays one SQL literal, e.g. it's
						// becomes it''s.
						checkRecordQuery.append(substituteStr(sdcChildInfo.getString("poc_field_value"),
										"'", "''"));
						checkRecordQuery.append('\'');
					}
				}
			}
			serverLogger.debug(" curChildRecordNum checkRecordQuery" + checkRecordQuery.toString());

			// The last record never meets a following boundary, so it is settled here with the
			// same steps used inside the loop.
			if (udChildProc != null) {
				StringBuffer counterQuery = new StringBuffer();
				counterQuery.append("select ");
				counterQuery.append(lastUdChildTableName);
				counterQuery.append("_key as akey from ");
				counterQuery.append(lastUdChildTableName);
				counterQuery.append(" where orc_key=?");
				counterQuery.append(checkRecordQuery.toString());
				serverLogger.debug(" curChildRecordNum counterQuery" + counterQuery.toString());
				PreparedStatementUtil counterStatement = new PreparedStatementUtil();
				counterStatement.setStatement(database, counterQuery.toString());
				counterStatement.setString(1, orcKey);
				counterStatement.execute();
				tcDataSet counter = counterStatement.getDataSet();

				String key = null;
				if (counter.getRowCount() == 0) {
					boolean insert = true;
					// check whether it's in exclude list or not
					String[] curPrimaryKeyArray = (String[]) primaryKeyMap.get(lastUdChildTableName);
					if (curPrimaryKeyArray != null) {
						StringBuffer checkStr = new StringBuffer();
						checkStr.append(lastUdChildTableName);
						for (int i = 0; i < curPrimaryKeyArray.length; i++) {
							checkStr.append("&" + curPrimaryKeyArray[i] + "=" +
									udChildProc.getString(curPrimaryKeyArray[i]));
						}
						if (excludeList.contains(checkStr.toString())) {
							insert = false;
						}
					}
					if (insert) {
						// the audit reason must be set before saving
						AuditEngine engine = AuditEngine.getAuditEngine(database);
						engine.pushReason("Access Policy", Long.parseLong(polKey));

						serverLogger.debug("counter is 0");
						udChildProc.save();
						engine.popReason();

						key = udChildProc.getString(lastUdChildTableName + "_key");
					}

				} else {
					counter.goToRow(0);
					key = counter.getString("akey");
					serverLogger.debug(" key =" + key);
				}

				if (key != null && !key.equals("")) {
					if (keysAdded.containsKey(lastUdChildTableName)) {
						StringBuffer buf = (StringBuffer) keysAdded.get(lastUdChildTableName);
						buf.append(',');
						buf.append(key);
					} else {
						StringBuffer buf = new StringBuffer();
						buf.append(key);
						keysAdded.put(lastUdChildTableName, buf);
					}
				}
			}
		}

		// For each table with kept keys, rows of this order and policy are selected with the extra
		// clause APIUtils.getInClause builds from those keys. Each returned row is loaded with its
		// rowver and deleted under an Access Policy audit reason.
		if (keysAdded.size() > 0) {
			String tableName;
			String keys;
			String tablePrimaryKeyName;
			String tableRowVerName;
			Iterator tableAndKeys = keysAdded.keySet().iterator();
			while (tableAndKeys.hasNext()) {
				tableName = (String) tableAndKeys.next();
				keys = ((StringBuffer) keysAdded.get(tableName)).toString();
				tablePrimaryKeyName = tableName + "_key";
				tableRowVerName = tableName + "_rowver";

				serverLogger.debug(" tableAndKeys tableName " + tableName + " keys " + keys + " tablePrimaryKeyName= " + tablePrimaryKeyName);

				query.delete(0, query.length());
				query.append("SELECT ");
				query.append(tablePrimaryKeyName);
				query.append(',');
				query.append(tableRowVerName);
				query.append(" FROM ");
				query.append(tableName);
				query.append(" WHERE orc_key=?");
				query.append(" and pol_key=?");

				if (keys != null && !keys.trim().equals("")) {
					query.append(APIUtils.getInClause(keys, tablePrimaryKeyName, true, false));
				}

				serverLogger.debug("@@@@@Delete query =" + query.toString());
				PreparedStatementUtil deleteStatement = new PreparedStatementUtil();
				deleteStatement.setStatement(database, query.toString());
				deleteStatement.setString(1, orcKey);
				deleteStatement.setString(2, polKey);
				deleteStatement.execute();
				tcDataSet dsToDelete = deleteStatement.getDataSet();
				int numOfRowsToDelete = dsToDelete.getRowCount();
				String keyValue;
				for (int i = 0; i < numOfRowsToDelete; i++) {
					dsToDelete.goToRow(i);
					keyValue = dsToDelete.getString(tablePrimaryKeyName);
					serverLogger.debug("@@@@keyValue =" + keyValue);
					byte[] rowVerValue = dsToDelete.getByteArray(tableRowVerName);
					tcUDProcess udChildProc = new tcUDProcess(
							(tcOrbServerObject) database, tableName, orcKey, tablePrimaryKeyName,
							keyValue, null, null, rowVerValue);
					// the audit reason must be set before a delete
					AuditEngine engine = AuditEngine.getAuditEngine(database);
					engine.pushReason("Access Policy", Long.parseLong(polKey));
					serverLogger.debug("@@@@Delete");
					udChildProc.delete();
					engine.popReason();
				}
			}
		}
		// With the revoke enhancement, rows flagged revoke=1 are deleted when their combination of
		// tracked fields occurs more than once for the order. E.g. fields GROUP_ID and ROLE give
		// "(GROUP_ID,ROLE) in (SELECT GROUP_ID,ROLE ... GROUP BY GROUP_ID,ROLE HAVING COUNT(*) >
		// 1)". Duplicates with any other revoke value are kept.
		if (isRevokeEntEnhanced(database)) {
			Iterator tables = childFields.keySet().iterator();
			tcDataSet dsToDelete;
			String tableName;
			while (tables.hasNext()) {
				tableName = (String) tables.next();
				Set set = (HashSet) childFields.get(tableName);
				Iterator itr = set.iterator();
				StringBuffer fieldNames = new StringBuffer();
				String sep = "";
				while (itr.hasNext()) {
					fieldNames.append(sep);
					fieldNames.append(itr.next());
					sep = ",";
				}
				String tablePrimaryKeyName = tableName + "_key";
				String tableRowVerName = tableName + "_rowver";

				query.delete(0, query.length());
				query.append("SELECT ");
				query.append(tablePrimaryKeyName);
				query.append(',');
				query.append(tableRowVerName);
				query.append(" FROM ");
				query.append(tableName);
				query.append(" WHERE orc_key=?");
				query.append(" and ");
				query.append(tableName);
				query.append("_revoke=1 ");
				query.append(" and ");
				query.append('(');
				query.append(fieldNames);
				query.append(')');
				query.append(" in ");
				query.append('(');
				query.append(" SELECT ");
				query.append(fieldNames);
				query.append(" FROM ");
				query.append(tableName);
				query.append(" WHERE orc_key=?");
				query.append(" GROUP BY ");
				query.append(fieldNames);
				query.append(" HAVING COUNT(*) > 1 ");
				query.append(')');
				PreparedStatementUtil revokeStatement = new PreparedStatementUtil();
				revokeStatement.setStatement(database, query.toString());
				revokeStatement.setString(1, orcKey);
				revokeStatement.setString(2, orcKey);
				revokeStatement.execute();
				dsToDelete = revokeStatement.getDataSet();
				int numOfRowsToDelete = dsToDelete.getRowCount();
				String keyValue;
				for (int i = 0; i < numOfRowsToDelete; i++) {
					dsToDelete.goToRow(i);
					keyValue = dsToDelete.getString(tablePrimaryKeyName);
					byte[] rowVerValue = dsToDelete.getByteArray(tableRowVerName);
					tcUDProcess udChildProc = new tcUDProcess(
							(tcOrbServerObject) database, tableName, orcKey, tablePrimaryKeyName,
							keyValue, null, null, rowVerValue);
					// the audit reason must be set before a delete
					AuditEngine engine = AuditEngine.getAuditEngine(database);
					engine.pushReason("Access Policy", Long.parseLong(polKey));
					udChildProc.delete();
					engine.popReason();
				}
			}
		}
		// sodcheckonchild holds the last holder creation result, which the record loop sets each
		// time a new record starts.
		if(sodcheckonchild){
			sodutils.createSODCheckerInstance(Long.parseLong(orcKey));
		}
		
	}

	/**
	 *Method that delete all UD Child data for a process instance
	 */
	private void deleteAllUDChildData(String polKey, String orcKey, String objKey, tcDataProvider database)
			throws Exception {
		// Finds the order's parent form through TOS, lists that form's child forms for its active
		// version in SDH, and deletes every row of each child table that has this order and
		// policy, loading each row with its rowver under an Access Policy audit reason. The order
		// and policy keys are bound as longs, so non-numeric keys throw NumberFormatException.
		serverLogger.debug("tcUDProcess/deleteAllUDChildData start");
		StringBuffer query = new StringBuffer();
		PreparedStatementUtil statement = new PreparedStatementUtil();
		query.append("select sdk.sdk_name, sdk.sdk_key, sdk.sdk_active_version ");
		query.append("from sdk sdk, tos tos, orc orc ");
		query.append("where orc.tos_key=tos.tos_key and tos.sdk_key = sdk.sdk_key and orc.orc_key=?");
		statement.setStatement(database, query.toString());
		statement.setLong(1, Long.parseLong(orcKey));
		statement.execute();
		tcDataSet sdkInfo = statement.getDataSet();

		long sdkKey = sdkInfo.getLong("sdk_key");

		long sdkActiveVersion = sdkInfo.getLong("sdk_active_version");

		statement = new PreparedStatementUtil();
		statement.setStatement(database, "select sdh_child_key from sdh where sdh_parent_key = ? "
									 + " and sdh_parent_version = ?");
		statement.setLong(1, sdkKey);
		statement.setLong(2, sdkActiveVersion);
		statement.execute();

		tcDataSet childSdkInfo = statement.getDataSet();
		for (int count = 0 ; count < childSdkInfo.getRowCount(); count++) {
			childSdkInfo.goToRow(count);
			long childSdkKey = childSdkInfo.getLong("sdh_child_key");

			statement = new PreparedStatementUtil();
			statement.setStatement(database, "select sdk_name from sdk where sdk_key=?");
			statement.setLong(1, childSdkKey);
			statement.execute();
			tcDataSet childSdkNameInfo = statement.getDataSet();

			childSdkNameInfo.goToRow(0);
			String childSdkName = childSdkNameInfo.getString("sdk_name");

			String tablePrimaryKeyName = childSdkName + "_key";
			String tableRowVerName = childSdkName + "_rowver";

			StringBuffer childSdkTableNameQuery = new StringBuffer();
			childSdkTableNameQuery.append("SELECT ");
			childSdkTableNameQuery.append(tablePrimaryKeyName);
			childSdkTableNameQuery.append(',');
			childSdkTableNameQuery.append(tableRowVerName);
			childSdkTableNameQuery.append(" FROM ");
			childSdkTableNameQuery.append(childSdkName);
			childSdkTableNameQuery.append(" WHERE orc_key = ? and pol_key = ?");

			statement = new PreparedStatementUtil();
			statement.setStatement(database, childSdkTableNameQuery.toString());
			statement.setLong(1, Long.parseLong(orcKey));
			statement.setLong(2, Long.parseLong(polKey));
			statement.execute();

			serverLogger.debug("@@@@@Delete childUD query =" + childSdkTableNameQuery.toString());
			tcDataSet dsToDelete = statement.getDataSet();
			String keyValue;
			int numOfRowsToDelete = dsToDelete.getRowCount();
			for (int i = 0; i < numOfRowsToDelete; i++) {
				dsToDelete.goToRow(i);
				keyValue = dsToDelete.getString(tablePrimaryKeyName);
				serverLogger.debug("@@@@keyValue =" + keyValue);
				byte[] rowVerValue = dsToDelete.getByteArray(tableRowVerName);
				tcUDProcess udChildProc = new tcUDProcess(
						(tcOrbServerObject) database, childSdkName, orcKey,
						tablePrimaryKeyName, keyValue, null, null, rowVerValue);
				// the audit reason must be set before a delete
				AuditEngine engine = AuditEngine.getAuditEngine(database);
				engine.pushReason("Access Policy", Long.parseLong(polKey));
				serverLogger.debug("@@@@Delete");
				udChildProc.delete();
				engine.popReason();
			}
		}
		serverLogger.debug("tcUDProcess/deleteAllUDChildData left");
	}

	/**
	 * Maps policy name to policy key. The query result is cached under "AccessPolicyDefinition",
	 * and when two policies share a name the later row wins.
	 */
	private Hashtable getAllPolicyNames(tcDataProvider database) throws tcDataSetException {
		Hashtable retval = new Hashtable();
		// get all Access Policies from database
		String query = "select distinct pol.pol_key, pol.pol_name from pol";
		tcDataSet moPOL =
				CacheUtil.getSetCachedQuery(database, query, query, "AccessPolicyDefinition");
		int mnRowCount = moPOL.getRowCount();
		for (int i = 0; i < mnRowCount; i++) {
			moPOL.goToRow(i);
			retval.put(moPOL.getString("pol_name"), moPOL.getString("pol_key"));
		}
		return retval;
	}

	/**
	 * Allows to get a Process Data information based on a given order item key.
	 *
	 * @param tableName The name of the UD Process table we are interested in
	 * @param orcKey The order item key that we will use to search in parent table
	 * @param policyKey The policy key to filter on, or null for all rows
	 * @param database An active database connection
	 * @exception tcDataSetException
	 */

	public tcDataSet getUDInfo(String tableName, String orcKey, String policyKey, tcDataProvider database)
			throws tcDataSetException {
		// The order and policy keys are appended as text, not bound. E.g. ("UD_FOO", "12", null)
		// gives "select UD_FOO_key,UD_FOO_VERSION,UD_FOO_ROWVER,UD_FOO_revoke from UD_FOO where
		// orc_key=12".
		StringBuffer query = new StringBuffer();
		String udPrimaryKeyName = tableName + "_key";
		String udRowVersion = tableName + ROWVER_SUFFIX;
		String udVersionColumn = tableName + VERSION_SUFFIX;
		String udRevokeColumn = tableName + "_revoke";
		query.append("select ");
		query.append(udPrimaryKeyName);
		query.append(',');
		query.append(udVersionColumn);
		query.append(',');
		query.append(udRowVersion);
		query.append(',');
		query.append(udRevokeColumn);
		query.append(" from ");
		query.append(tableName);
		query.append(" where orc_key=");
		query.append(orcKey);

		if (policyKey != null) {
			query.append(" and pol_key=");
			query.append(policyKey);
		}
		tcDataSet udInfo = null;
		udInfo = new tcDataSet();
		udInfo.setQuery(database, query.toString());
		udInfo.executeQuery();
		return udInfo;
	}

	/**
	 * Replaces every occurrence of textToFind from left to right without rescanning replaced text,
	 * e.g. ("it's", "'", "''") gives "it''s".
	 */
	public String substituteStr(String text, String textToFind, String replacement) {
		int tagIndex = text.indexOf(textToFind);
		int lastTag = 0;
		StringBuffer buff = new StringBuffer();
		while (tagIndex != -1) {
			buff.append(text.substring(lastTag, tagIndex));
			buff.append(replacement);
			lastTag = tagIndex + textToFind.length();
			tagIndex = text.indexOf(textToFind, lastTag);
		}

		// The buffer stays empty when nothing matched, so the input is returned as it is.
		if (buff.length() == 0) {
			return text;
		}
		// keep the text after the last match
		buff.append(text.substring(lastTag));
		return buff.toString();
	}

	/**
	 * True when the order has at least one OIU row flagged as a service account; the order key is
	 * appended to the SQL text.
	 */
	private static boolean isServiceAccount(tcDataProvider database, String orcKey)
			throws tcDataSetException {
		String serviceAccQuery = "select * from oiu where oiu_serviceaccount=1 and orc_key=" + orcKey;
		tcDataSet serviceAccDataSet = new tcDataSet();
		serviceAccDataSet.setQuery(database, serviceAccQuery);
		serviceAccDataSet.executeQuery();
		return (serviceAccDataSet.getRowCount() > 0) ? true : false;
	}

	private boolean isMultipleAccountProvisioningSupported() {
		boolean allowMultipleAccountProvisioning = false;
		SystemConfigurationService sysConfigService =
				Platform.getService(SystemConfigurationService.class);
		// A missing property throws the configuration exception and leaves the default false.
		try {
			allowMultipleAccountProvisioning = Boolean.parseBoolean(sysConfigService.getSystemProperty(ALLOW_AP_BASED_MULTIPLE_ACCOUNT_PROVISIONING).getPtyValue());
		} catch (SystemConfigurationServiceException exception) {
			//Property not found
		}
		return allowMultipleAccountProvisioning;
	}

	/**
	 * Uses the form key only to check that a form exists; the version is looked up by form name.
	 * It reads the discriminator fields of that version and their values from the account's form
	 * row. It never returns null: errors are logged and give an empty map.
	 */
	private Map<String, String> getDiscriminatorDataForAccount(String accountKey, String formKey, String formName) {
		Map<String, String> accountDiscriminatorData = null;
		try {
			tcDataSet formDetailsDS = null;
			if (!isNullOrEmpty(formKey)) {
				formDetailsDS = this.getFormActiveVersion(formName);
				String formVersion = formDetailsDS.getString("sdk_active_version");
				Set<String> accountDiscriminatorFields = getAccountDiscriminatorFields(formKey, formVersion);
				if (!accountDiscriminatorFields.isEmpty()) {
					accountDiscriminatorData = readDiscriminatorDataForAccount(accountKey, formName, accountDiscriminatorFields);
				}
			}
		} catch (Exception exception) {
			logger.error(LoggerMessages.getMessage("getDiscriminatorDataForAccountErr", "tcUDProcess/getDiscriminatorDataForAccount", exception.getMessage()), exception);
		}
		return (null == accountDiscriminatorData) ? new HashMap<String, String>() : accountDiscriminatorData;
	}

	/**
	 * Builds "SELECT F1, F2 FROM <form> WHERE ORC_KEY=?" from the uppercased field names. Values
	 * are stored only when exactly one row matches, keyed by column name as the data set reports
	 * it. An exception is swallowed and leaves whatever was gathered, or null.
	 */
	private Map<String, String> readDiscriminatorDataForAccount(String accountKey, String formName, Set<String> accountDiscriminatorFields) {
		Map<String, String> accountDiscriminatorData = null;
		if (!isNullOrEmpty(accountKey) && !isNullOrEmpty(formName) && null != accountDiscriminatorFields && !accountDiscriminatorFields.isEmpty()) {
			StringBuffer query = new StringBuffer();
			String[] fields = accountDiscriminatorFields.toArray(new String[0]);
			try {
				query.append("SELECT ");
				for (int i=0 ; i < fields.length ; i++) {
					query.append(fields[i].toUpperCase());
					if (i < fields.length - 1) {
						query.append(", ");
					}
				}
				query.append(" FROM ");
				query.append(formName);
				query.append(" WHERE ORC_KEY=?");
				PreparedStatementUtil pstmt=new PreparedStatementUtil();
				pstmt.setStatement(getDataBase(), query.toString());
				pstmt.setLong(1, Long.parseLong(accountKey));
				pstmt.execute();
				tcDataSet accountDiscriminatorFieldsDS = pstmt.getDataSet();
				if (accountDiscriminatorFieldsDS.getRowCount() == 1) {
					accountDiscriminatorData = new HashMap<String, String>();
					accountDiscriminatorFieldsDS.goToRow(0);
					for (int i=0 ; i<accountDiscriminatorFieldsDS.getColumnCount() ; i++) {
						String fieldName = accountDiscriminatorFieldsDS.getColumnName(i);
						String fieldValue = accountDiscriminatorFieldsDS.getString(fieldName);
						accountDiscriminatorData.put(fieldName, fieldValue);
					}
				}
			} catch (Exception exception) {
			}
		}
		return accountDiscriminatorData;
	}

	/**
	 * Like getDiscriminatorDataForAccount, but the values come from the policy defaults, and the
	 * form version is supplied by the caller. Errors are swallowed without logging, and the result
	 * is never null.
	 */
	private Map<String, String> getDiscriminatorDataFromPolicyDefinition(String policyKey,
			String objectKey, String formKey, String activeFormVersion) {
		Map<String, String> accountDiscriminatorData = null;
		try {
			if (!isNullOrEmpty(formKey)) {
				Set<String> accountDiscriminatorFields = getAccountDiscriminatorFields(formKey, activeFormVersion);
				if (!accountDiscriminatorFields.isEmpty()) {
					accountDiscriminatorData = readDiscriminatorDataFromPolicyDefinition(objectKey, formKey, policyKey, accountDiscriminatorFields);
				}
			}
		} catch (Exception exception) {
		}
		return (null == accountDiscriminatorData) ? new HashMap<String, String>() : accountDiscriminatorData;
	}

	/**
	 * The map is created before the query, so a failure partway through gives an empty or partial
	 * map rather than null. Keys are bound as longs, and a non-numeric key ends in the swallowed
	 * exception.
	 */
	private Map<String, String> readDiscriminatorDataFromPolicyDefinition(String objectKey,
			String formKey, String policyKey, Set<String> accountDiscriminatorFields) {
		Map<String, String> accountDiscriminatorData = null;
		if (!isNullOrEmpty(objectKey) && !isNullOrEmpty(formKey) && !isNullOrEmpty(policyKey)
				&& null != accountDiscriminatorFields && !accountDiscriminatorFields.isEmpty()) {
			try {
				accountDiscriminatorData = new HashMap<String, String>();
				PreparedStatementUtil pstmt=new PreparedStatementUtil();
				pstmt.setStatement(getDataBase(), GET_POLICY_DEFAULT_DATA);
				pstmt.setLong(1, Long.parseLong(policyKey));
				pstmt.setLong(2, Long.parseLong(formKey));
				pstmt.setLong(3, Long.parseLong(objectKey));
				pstmt.execute();
				tcDataSet policyDefaultDataDS = pstmt.getDataSet();
				for (int i=0 ; i<policyDefaultDataDS.getRowCount() ; i++) {
					policyDefaultDataDS.goToRow(i);
					String parentFormFieldName = policyDefaultDataDS.getString(PARENT_FORM_FIELD_NAME);
					String parentFormFieldValue = policyDefaultDataDS.getString(PARENT_FORM_FIELD_VALUE);
					if (accountDiscriminatorFields.contains(parentFormFieldName)) {
						accountDiscriminatorData.put(parentFormFieldName, parentFormFieldValue);
					}
				}
			} catch (Exception exception) {
			}
		}
		return accountDiscriminatorData;
	}

	/**
	 * Results are cached per form key and version, e.g. "Account
	 * Discriminator:SDK_KEY=5:SDK_ACTIVE_VERSION=2", under the "FormDefinition" category. An empty
	 * set is cached as well, so later calls skip the query, and any error gives an empty set.
	 */
	private Set<String> getAccountDiscriminatorFields(String formKey, String formVersion) {
		Set<String> accountDiscriminatorFields = null;
		try {
			if (!isNullOrEmpty(formKey) && !isNullOrEmpty(formVersion)) {
				Cache cache = Cache.getInstance();
				String cacheKey = getAccountDiscriminatorCacheKey(formKey, formVersion);
				accountDiscriminatorFields = (Set<String>)cache.getFromCache(cacheKey);
				if (null == accountDiscriminatorFields) {
					accountDiscriminatorFields = readAccountDiscriminatorFields(formKey, formVersion);
					cache.putInCache(cacheKey, accountDiscriminatorFields, "FormDefinition");
				}
			}
		} catch (Exception exception) {
		}
		return (null == accountDiscriminatorFields) ? new HashSet<String>() : accountDiscriminatorFields;
	}

	/**
	 * Boolean.parseBoolean accepts only "true" in any case, so a property value of "1" or "yes"
	 * does not mark the field.
	 */
	private Set<String> readAccountDiscriminatorFields(String formKey, String formVersion) throws Exception {
		Set<String> accountDiscriminatorFields = new HashSet<String>();
		PreparedStatementUtil pstmt=new PreparedStatementUtil();
		pstmt.setStatement(getDataBase(), GET_ACCOUNT_DISCRIMINATOR_FIELDS);
		pstmt.setLong(1, Long.parseLong(formKey));
		pstmt.setLong(2, Long.parseLong(formVersion));
		pstmt.setString(3, ACCOUNT_DISCRIMINATOR);
		pstmt.execute();
		tcDataSet accountDiscriminatorFieldsDS = pstmt.getDataSet();
		for (int i=0 ; i < accountDiscriminatorFieldsDS.getRowCount() ; i++) {
			accountDiscriminatorFieldsDS.goToRow(i);
			String propertyValue = accountDiscriminatorFieldsDS.getString(FORM_FIELD_PROPERTY_VALUE);
			if (Boolean.parseBoolean(propertyValue)) {
				accountDiscriminatorFields.add(accountDiscriminatorFieldsDS.getString(FORM_FIELD_NAME));
			}
		}
		return accountDiscriminatorFields;
	}

	/**
	 * Keys are bound as longs; a non-numeric key throws NumberFormatException to the caller, as in
	 * getFormDetailsForAccount.
	 */
	private tcDataSet getProvisioningWorkflowInfo(String objectKey) throws Exception {
		PreparedStatementUtil pstmt=new PreparedStatementUtil();
		pstmt.setStatement(getDataBase(), GET_PROVISIONING_WORKFLOW_INFO_FOR_OBJECT);
		pstmt.setLong(1, Long.parseLong(objectKey));
		pstmt.execute();
		return pstmt.getDataSet();
	}

	private tcDataSet getFormDetailsForAccount(String accountKey) throws Exception {
		PreparedStatementUtil pstmt=new PreparedStatementUtil();
		pstmt.setStatement(getDataBase(), GET_FORM_DETAILS_FOR_ACCOUNT);
		pstmt.setLong(1, Long.parseLong(accountKey));
		pstmt.execute();
		return pstmt.getDataSet();
	}

	/**
	 * Reads key, version and rowver columns from a form for an account, optionally for one policy,
	 * e.g. "UD_FOO" gives "SELECT UD_FOO_KEY, UD_FOO_VERSION, UD_FOO_ROWVER FROM UD_FOO WHERE
	 * ORC_KEY=? AND POL_KEY=?". The second placeholder is bound only when a policy key is given.
	 */
	private tcDataSet readFormData(String formName, String accountKey, String policyKey) throws tcDataSetException,
			tcDataAccessException {
		boolean hasPolicyKey = false;
		StringBuffer query = new StringBuffer();
		String formKeyName = getFormKeyName(formName);
		String formRowverName = getFormRowverName(formName);
		String formVersionName = getFormVersionName(formName);
		query.append("SELECT ");
		query.append(formKeyName);
		query.append(", ");
		query.append(formVersionName);
		query.append(", ");
		query.append(formRowverName);
		query.append(" FROM ");
		query.append(formName);
		query.append(" WHERE ORC_KEY=?");
		if (policyKey != null) {
			hasPolicyKey = true;
			query.append(" AND POL_KEY=?");
		}
		PreparedStatementUtil pstmt=new PreparedStatementUtil();
		pstmt.setStatement(getDataBase(), query.toString());
		pstmt.setString(1, accountKey);
		if (hasPolicyKey) {
			pstmt.setString(2, policyKey);
		}
		pstmt.execute();
		return pstmt.getDataSet();
	}

	private tcDataSet getFormActiveVersion(String formName) throws tcDataSetException,
	    tcDataAccessException {
		// Looks the form up by exact name, so the caller must pass the name as stored in SDK.
		String query = "select sdk_active_version from sdk where sdk_name = ?";
		PreparedStatementUtil pstmt=new PreparedStatementUtil();
		pstmt.setStatement(getDataBase(), query.toString());
		pstmt.setString(1, formName);
		pstmt.execute();
		return pstmt.getDataSet();
	}

	/**
	 * E.g. form key 5 and version 2 give "Account Discriminator:SDK_KEY=5:SDK_ACTIVE_VERSION=2".
	 */
	private String getAccountDiscriminatorCacheKey(String formKey, String activeFormVersion) {
		return ACCOUNT_DISCRIMINATOR + ":" + FORM_KEY + "=" + formKey + ":" + FORM_ACTIVE_VERSION + "=" + activeFormVersion;
	}

	private boolean isNullOrEmpty(String value) {
		if (null == value || value.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	private String getFormKeyName(String formName) {
		return formName + KEY_SUFFIX;
	}

	private String getFormRowverName(String formName) {
		return formName + ROWVER_SUFFIX;
	}

	private String getFormVersionName(String formName) {
		return formName + VERSION_SUFFIX;
	}

	/**
	 * Returns true when the system property
	 * "XL.AccessPolicyRevokeIfNoLongerAppliesEnhancement" is set to true.
	 *
	 * @param dataProvider
	 * @return
	 */
	public static boolean isRevokeEntEnhanced(tcDataProvider dataProvider) {
		// The property is read on every call and defaults to "false"; only "true", in any case,
		// turns the enhancement on.
		String apMultiResEnhancement = APIUtils.getPTYProperty(dataProvider,
			 "XL.AccessPolicyRevokeIfNoLongerAppliesEnhancement", "false");
		if (apMultiResEnhancement.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When the revoke enhancement is enabled, only rows whose revoke flag is 1
	 * are revokable.
	 * @param dataProvider
	 * @param revoke
	 * @return
	 */
	public static boolean isRevokable(tcDataProvider dataProvider, String revoke) {
		// E.g. with the enhancement on, a revoke value of "0" or null gives false; with it off,
		// every value gives true.
		if (isRevokeEntEnhanced(dataProvider)) {
			if (revoke != null && revoke.equalsIgnoreCase("1")) {
				return true;
			} else {
				return false;
			}
		} else {
			// For backward compatibility consider all row as revokable
			return true;
		}
	}

	/**
	 * Marks the current SQL operation as deleting for audit purposes.
	 */
	public void setDeletingFlagForAudit() {
		setSqlOperation(-559038735);
	}
}
